/*
 * A no-argument callback for MainActivity that runs one action picked by the type code and returns
 * Unit. Type 0 restores a usable model: it keeps ModelState.selectedModel if its file is
 * downloaded and otherwise falls back to the first downloaded model. It then hands the activity
 * either that model or the news that none is available. Type 1 shows the user terms from string
 * resources. Any other type reads the bundled license text asset and shows it, or shows a failure
 * message with the exception text if reading fails.
 */
package app.translate;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import util.AppPrefs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public final class StartupTask implements Function0 {
    public final int type;
    public final MainActivity activity;

    public StartupTask(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0:
                int i = MainActivity.DEFAULT_INDEX;
                TranslationModel translationModel = ModelState.selectedModel;
                // The selected model is checked by file name, and when it is not downloaded the
                // fallback is the first downloaded model, or null when that list is empty.
                if (!AppPrefs.isModelDownloaded(mainActivity, translationModel.filename)) {
                    translationModel = (TranslationModel) CollectionsKt.firstOrNull(AppPrefs.getDownloadedModels(mainActivity));
                }
                // Since selectedModel was already dereferenced above, null here can only come from
                // an empty downloaded list.
                if (translationModel != null) {
                    mainActivity.selectModel(translationModel);
                    break;
                } else {
                    mainActivity.onModelUnavailable();
                    break;
                }
            case 1:
                int i2 = MainActivity.DEFAULT_INDEX;
                String title = mainActivity.getString(R.string.eula_section_user_title);
                String message = mainActivity.getString(R.string.eula_message);
                mainActivity.showTextDialog(title, message);
                break;
            default:
                int i3 = MainActivity.DEFAULT_INDEX;
                String licenseText;
                try {
                    InputStream inputStream = mainActivity.getAssets().open("model_license.txt");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                    try {
                        StringWriter stringWriter = new StringWriter();
                        char[] chars = new char[8192];
                        // Copies chunk by chunk until read returns -1 at end of stream, so an
                        // empty file yields an empty string.
                        for (int read = bufferedReader.read(chars); read >= 0; read = bufferedReader.read(chars)) {
                            stringWriter.write(chars, 0, read);
                        }
                        licenseText = stringWriter.toString();
                    } catch (Throwable t) {
                        // On failure the reader is closed with the original error kept and any
                        // close error added as suppressed, then the error goes on to the outer
                        // catch.
                        CloseableKt.closeFinally(bufferedReader, t);
                        throw t;
                    }
                    // Closing the reader also closes the asset stream beneath it.
                    bufferedReader.close();
                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                    licenseText = mainActivity.getString(R.string.eula_open_source_load_failed) + ": " + (errorMessage == null ? "" : errorMessage);
                }
                String licenseTitle = mainActivity.getString(R.string.eula_section_license_title);
                mainActivity.showTextDialog(licenseTitle, licenseText);
                break;
        }
        return unit;
    }
}
