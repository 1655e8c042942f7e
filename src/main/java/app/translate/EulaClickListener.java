/*
 * Handles clicks in one of two roles picked by the type code, casting the three untyped slots to
 * suit that role. Type 0 flips a shared boolean and swaps a TextView's left drawable to match. Any
 * other type reads the boolean to decide whether to store acceptance in SharedPreferences, then
 * closes the dialog and builds the main UI.
 */
package app.translate;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.MainActivity;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Ref;

public final class EulaClickListener implements View.OnClickListener {
    public final int type;
    public final Ref.BooleanRef checked;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public EulaClickListener(Ref.BooleanRef checked, Object primary, Object secondary, Object tertiary, int type) {
        this.type = type;
        this.checked = checked;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                TextView textView = (TextView) this.primary;
                Drawable d = (Drawable) this.secondary;
                Drawable d2 = (Drawable) this.tertiary;
                int i = MainActivity.DEFAULT_INDEX;
                Ref.BooleanRef checkedState = this.checked;
                boolean wasChecked = checkedState.element;
                checkedState.element = !wasChecked;
                // The drawable is chosen from the value before the flip, so d is shown once the
                // flag becomes true and d2 once it becomes false.
                textView.setCompoundDrawablesWithIntrinsicBounds(wasChecked ? d2 : d, null, null, null);
                break;
            default:
                SharedPreferences prefs = (SharedPreferences) this.primary;
                AlertDialog eulaDialog = (AlertDialog) this.secondary;
                MainActivity activity = (MainActivity) this.tertiary;
                int i2 = MainActivity.DEFAULT_INDEX;
                Ref.BooleanRef acceptedState = this.checked;
                // Acceptance is stored only when the flag is true, but the dialog is dismissed and
                // the main UI set up either way, so an unchecked click still proceeds for this
                // session.
                if (acceptedState.element) {
                    prefs.edit().putBoolean("eula_accepted_v2", true).apply();
                }
                eulaDialog.dismiss();
                activity.setupMainUi();
                break;
        }
    }
}
