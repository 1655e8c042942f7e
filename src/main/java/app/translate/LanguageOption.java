/*
 * Value object holding one language's code and three forms of its name, with equality, hashing and
 * text form all taken from the four fields.
 */
package app.translate;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageOption {
    public final String chineseName;
    public final String code;
    public final String displayName;
    public final String promptName;

    public LanguageOption(String code, String displayName, String promptName, String chineseName) {
        this.code = code;
        this.displayName = displayName;
        this.promptName = promptName;
        this.chineseName = chineseName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageOption)) {
            return false;
        }
        LanguageOption languageOption = (LanguageOption) other;
        // Equal only when all four strings match, and Intrinsics.areEqual treats two nulls as
        // equal.
        return Intrinsics.areEqual(this.code, languageOption.code) && Intrinsics.areEqual(this.displayName, languageOption.displayName) && Intrinsics.areEqual(this.promptName, languageOption.promptName) && Intrinsics.areEqual(this.chineseName, languageOption.chineseName);
    }

    @Override
    public final int hashCode() {
        // Folds the field hashes as ((code*31 + displayName)*31 + promptName)*31 + chineseName,
        // using the same fields as equals so equal objects hash alike.
        return this.chineseName.hashCode() + ((this.promptName.hashCode() + ((this.displayName.hashCode() + (this.code.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The text form labels the value as Language rather than by the class name.
        return "Language(code=" + this.code + ", displayName=" + this.displayName + ", promptName=" + this.promptName + ", chineseName=" + this.chineseName + ")";
    }
}
