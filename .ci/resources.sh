#!/usr/bin/env bash
# Unpacks the androidx AARs and runs aapt: R sources, resource apk and Robolectric's test_config.
set -euo pipefail
top=$PWD; T=$top/target; W=$T/aar-x; R=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$W" "$R"; mkdir -p "$W" "$R" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for f in "$T"/aar/test/*.aar; do
  n=$(basename "$f" .aar); d=$W/$n
  unzip -qo "$f" -d "$d"
  out=$T/classes; [ -e "$T/aar/main/$n.aar" ] || out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
rm -f "$T"/classes/META-INF/MANIFEST.MF "$T"/test-classes/META-INF/MANIFEST.MF
M=src/main/AndroidManifest.xml
if ! grep -q 'package=' "$M"; then
  sed 's#<manifest #<manifest package="com.tencent.hunyuan.angelslim" #' "$M" > "$T/AndroidManifest.xml"; M=$T/AndroidManifest.xml
fi
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -0 "" -M "$M" -I "$FW" "${res[@]}" "${assets[@]}" \
  -J "$R" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$M" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(realpath "$M")
android_merged_assets=$top/src/main/assets
android_custom_package=$pkg
P
