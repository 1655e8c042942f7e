/*
 * Describes one downloadable translation model: its file name, display name, download URL, size in
 * MB, and a set of language codes it does not support. supportedLanguages filters
 * LanguageCatalog.languages against that set, and supportsLanguage tests a single option.
 * buildPrompt fills a Chinese or an English template with the target language's name and the
 * trimmed text. equals, hashCode and toString cover all seven fields, templates included.
 */
package app.translate;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TranslationModel {

    public final String filename;

    public final String displayName;

    public final String downloadUrl;

    public final int fileSizeMb;

    public final String zhPromptTemplate;

    public final String enPromptTemplate;

    public final Set restrictedLanguages;

    public TranslationModel(String filename, String displayName, String downloadUrl, int fileSizeMb, Set restrictedLanguages, int defaultsMask) {
        Set set2 = restrictedLanguages;
        // Bit 0x40 marks the restricted set as omitted, so the empty default applies.
        set2 = (defaultsMask & 64) != 0 ? SetsKt.emptySet() : set2;
        this.filename = filename;
        this.displayName = displayName;
        this.downloadUrl = downloadUrl;
        this.fileSizeMb = fileSizeMb;
        // Both templates are the same for every model; {target} and {text} are the placeholders
        // buildPrompt replaces.
        this.zhPromptTemplate = "请将以下内容翻译为{target}：\n\n{text}";
        this.enPromptTemplate = "Please translate to {target}:\n\n{text}";
        this.restrictedLanguages = set2;
    }

    /**
     * Keeps catalog order and drops every language whose code is in restrictedLanguages; with an
     * empty set, the whole catalog is returned.
     */
    public final ArrayList supportedLanguages() {
        Iterable iterable = LanguageCatalog.languages;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            if (!this.restrictedLanguages.contains(((LanguageOption) obj).code)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    public final String buildPrompt(String text, LanguageOption source, LanguageOption target) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(text, "text");
        // Only a source code of exactly zh picks the Chinese template with target.chineseName; any
        // other source, such as en to fr, uses the English template with the target's promptName.
        if (source.code.equals("zh")) {
            // Leading and trailing whitespace is removed, but inner line breaks are kept.
            CharSequence trimmed = StringsKt.trim((CharSequence) text);
            // The target is substituted before the text, so a literal {target} inside the user's
            // text is left untouched.
            return this.zhPromptTemplate.replace("{target}", target.chineseName).replace("{text}", trimmed.toString());
        }
        CharSequence trimmed2 = StringsKt.trim((CharSequence) text);
        return this.enPromptTemplate.replace("{target}", target.promptName).replace("{text}", trimmed2.toString());
    }

    public final boolean supportsLanguage(LanguageOption lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        return !this.restrictedLanguages.contains(lang.code);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TranslationModel)) {
            return false;
        }
        TranslationModel translationModel = (TranslationModel) other;
        return this.filename.equals(translationModel.filename) && this.displayName.equals(translationModel.displayName) && this.downloadUrl.equals(translationModel.downloadUrl) && this.fileSizeMb == translationModel.fileSizeMb && this.zhPromptTemplate.equals(translationModel.zhPromptTemplate) && this.enPromptTemplate.equals(translationModel.enPromptTemplate) && this.restrictedLanguages.equals(translationModel.restrictedLanguages);
    }

    public final int hashCode() {
        // Folds the fields with multiplier 31 in declaration order, over the same fields equals
        // compares.
        return this.restrictedLanguages.hashCode() + ((this.enPromptTemplate.hashCode() + ((this.zhPromptTemplate.hashCode() + ((Integer.hashCode(this.fileSizeMb) + ((this.downloadUrl.hashCode() + ((this.displayName.hashCode() + (this.filename.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "TranslationModel(filename=" + this.filename + ", displayName=" + this.displayName + ", downloadUrl=" + this.downloadUrl + ", fileSizeMb=" + this.fileSizeMb + ", zhPromptTemplate=" + this.zhPromptTemplate + ", enPromptTemplate=" + this.enPromptTemplate + ", restrictedLanguages=" + this.restrictedLanguages + ')';
    }
}
