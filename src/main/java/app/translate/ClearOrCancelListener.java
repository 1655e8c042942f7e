/*
 * Dialog button listener that acts on a MainActivity in one of two ways chosen by mode: mode 0
 * empties the source input box, and any other mode cancels the activity's pending coroutine job if
 * one exists.
 */
package app.translate;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.MainActivity;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

public final class ClearOrCancelListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public ClearOrCancelListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0:
                TextView textView = mainActivity.etSourceInput;
                // A null field means the lateinit property was never set, so the Kotlin intrinsic
                // throws UninitializedPropertyAccessException instead of clearing the box.
                if (textView != null) {
                    textView.setText("");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("etSourceInput");
                    throw null;
                }
            default:
                Job job = mainActivity.pendingJob;
                // With no pending job there is nothing to cancel, so the click does nothing;
                // cancel is given a null cause.
                if (job != null) {
                    job.cancel((CancellationException) null);
                    break;
                }
                break;
        }
    }
}
