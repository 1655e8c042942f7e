/*
 * Click handler that closes the given dialog and then calls finishAffinity, which finishes this
 * activity and the ones below it in the same task.
 */
package app.translate;

import android.view.View;

import com.tencent.hunyuan.angelslim.MainActivity;
import androidx.appcompat.app.AlertDialog;

public final class ExitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog eulaDialog;

    public ExitClickListener(AlertDialog progressDialog, MainActivity mainActivity) {
        // The dialog passed first is the one dismissed on click.
        this.eulaDialog = progressDialog;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = MainActivity.DEFAULT_INDEX;
        this.eulaDialog.dismiss();
        this.activity.finishAffinity();
    }
}
