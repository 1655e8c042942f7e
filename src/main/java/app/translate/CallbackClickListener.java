/*
 * Adapts a Kotlin no-argument function into a dialog button listener: a click runs the stored
 * callback and ignores which button or item index was pressed.
 */
package app.translate;

import android.content.DialogInterface;

import com.tencent.hunyuan.angelslim.MainActivity;

import kotlin.jvm.functions.Function0;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects a branch in onClick, but mode 0 and every other value end in the same callback call.
     */
    public final int mode;
    public final Function0 callback;

    public CallbackClickListener(Function0 callback, int i) {
        this.mode = i;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        Function0 callback = this.callback;
        switch (i2) {
            case 0:
                int i3 = MainActivity.DEFAULT_INDEX;
                // The callback's return value is discarded.
                callback.invoke();
                break;
            default:
                int i4 = MainActivity.DEFAULT_INDEX;
                callback.invoke();
                break;
        }
    }
}
