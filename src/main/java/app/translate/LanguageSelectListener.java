/*
 * Handles a pick from a language list dialog for MainActivity (mode 0) or for
 * TranslatePopupActivity (any other mode). The clicked index selects a LanguageOption from items,
 * and isSource decides whether it becomes the source or the target. If the pick matches the other
 * side's code, the other side is replaced by the first list entry with a different code, so after
 * a successful click the two sides hold different codes. The host then refreshes its labels, and
 * the popup also re-runs translation.
 */
package app.translate;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Options in the same order as the dialog rows, so the click index maps straight to an entry;
     * an index out of range makes list.get throw.
     */
    public final List items;
    /**
     * True when the dialog chooses the source language, false when it chooses the target.
     */
    public final boolean isSource;
    /**
     * Cast to MainActivity or TranslatePopupActivity depending on mode, so mode and host type must
     * match or the cast throws ClassCastException.
     */
    public final AppCompatActivity host;

    public LanguageSelectListener(List list, boolean z, AppCompatActivity obj, int i) {
        this.mode = i;
        this.items = list;
        this.isSource = z;
        this.host = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        AppCompatActivity obj = this.host;
        boolean z = this.isSource;
        List list = this.items;
        switch (i2) {
            case 0: {
                MainActivity mainActivity = (MainActivity) obj;
                int i3 = MainActivity.DEFAULT_INDEX;
                LanguageOption selected = (LanguageOption) list.get(i);
                // Source and target must differ: if they collide, the other side takes the first different language.
                if (!z) {
                    mainActivity.targetLanguage = selected;
                    // Example: the source has code A and the user picks A as target; the loop
                    // scans from the start of the list, and the first entry whose code is not A
                    // becomes the new source.
                    if (selected.code.equals(mainActivity.sourceLanguage.code)) {
                        Iterator it = list.iterator();
                        LanguageOption other;
                        do {
                            if (!it.hasNext()) {
                                // Reached only when every entry shares the picked code, such as a
                                // one-item list; the click then throws after the target has
                                // already been assigned.
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            other = (LanguageOption) it.next();
                        } while (other.code.equals(selected.code));
                        mainActivity.sourceLanguage = other;
                    }
                } else {
                    mainActivity.sourceLanguage = selected;
                    if (selected.code.equals(mainActivity.targetLanguage.code)) {
                        Iterator it = list.iterator();
                        LanguageOption other;
                        do {
                            if (!it.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            other = (LanguageOption) it.next();
                        } while (other.code.equals(selected.code));
                        mainActivity.targetLanguage = other;
                    }
                }
                // Runs after both fields are settled, so the labels reflect any replacement made
                // above.
                mainActivity.refreshLanguageLabels();
                break;
            }
            default:
                TranslatePopupActivity translatePopupActivity = (TranslatePopupActivity) obj;
                int i4 = TranslatePopupActivity.INITIAL_FLAG;
                LanguageOption languageOption = (LanguageOption) list.get(i);
                if (!z) {
                    translatePopupActivity.targetLanguage = languageOption;
                    if (languageOption.code.equals(translatePopupActivity.sourceLanguage.code)) {
                        Iterator it = list.iterator();
                        LanguageOption languageOption2;
                        do {
                            if (!it.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            languageOption2 = (LanguageOption) it.next();
                        } while (languageOption2.code.equals(languageOption.code));
                        translatePopupActivity.sourceLanguage = languageOption2;
                    }
                } else {
                    translatePopupActivity.sourceLanguage = languageOption;
                    if (languageOption.code.equals(translatePopupActivity.targetLanguage.code)) {
                        Iterator it2 = list.iterator();
                        LanguageOption languageOption3;
                        do {
                            if (!it2.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            languageOption3 = (LanguageOption) it2.next();
                        } while (languageOption3.code.equals(languageOption.code));
                        translatePopupActivity.targetLanguage = languageOption3;
                    }
                }
                translatePopupActivity.updateLanguageLabels();
                // Unlike the main screen, the popup translates again at once with the new language
                // pair.
                translatePopupActivity.retryTranslation();
                break;
        }
    }
}
