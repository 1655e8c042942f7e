/*
 * Dialog button handler that empties the shared ModelState.outputBuffer, with setLength(0)
 * clearing the text in place so every holder of that builder sees it empty.
 */
package app.translate;

import android.content.DialogInterface;

import com.tencent.hunyuan.angelslim.MainActivity;

public final class ClearLogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i = MainActivity.DEFAULT_INDEX;
        StringBuilder sb = ModelState.outputBuffer;
        sb.setLength(0);
    }
}
