/*
 * Dialog button handler for the popup translation activity with two roles picked by type. Type 0
 * only finishes the popup, and any other type opens MainActivity and then finishes the popup.
 */
package app.translate;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

public final class ModelMissingDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final TranslatePopupActivity activity;

    public ModelMissingDialogListener(TranslatePopupActivity popupActivity, int i) {
        this.type = i;
        this.activity = popupActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i;
        switch (this.type) {
            case 0:
                i = TranslatePopupActivity.INITIAL_FLAG;
                this.activity.finish();
                break;
            default:
                i = TranslatePopupActivity.INITIAL_FLAG;
                TranslatePopupActivity popupActivity = this.activity;
                Intent intent = new Intent(popupActivity, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(335544320);
                // With these flags an existing MainActivity in the task is brought forward and the
                // activities above it are cleared, instead of another copy being stacked.
                popupActivity.startActivity(intent);
                popupActivity.finish();
                break;
        }
    }
}
