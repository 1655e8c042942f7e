/*
 * Runnable that turns off MainActivity's ignoreSpinnerEvent flag; every mode value clears it the
 * same way.
 */
package app.translate;

import com.tencent.hunyuan.angelslim.MainActivity;

public final class ResetFlagRunnable implements Runnable {
    /**
     * Read only to branch, and no value changes the outcome.
     */
    public final int mode;
    public final MainActivity activity;

    public ResetFlagRunnable(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.ignoreSpinnerEvent = false;
                break;
            default:
                this.activity.ignoreSpinnerEvent = false;
                break;
        }
    }
}
