package app.translate

import androidx.appcompat.app.AlertDialog
import com.tencent.hunyuan.angelslim.MainActivity

/**
 * Runs on the main thread after a cancelled download: closes the dialog and goes back to the model
 * in use, so the spinner shows it again.
 */
class DownloadCancelledCoroutine(
    private val dialog: AlertDialog,
    private val activity: MainActivity
) {
    fun run() {
        dialog.dismiss()
        // Mode 0 here; MainActivity's agreement lines use modes 1 and 2 of the same task.
        StartupTask(activity, 0).invoke()
    }
}
