/*
 * Runs a model download and routes the outcome to the UI. The transfer runs on the IO dispatcher,
 * then success, cancellation and failure each get their own follow-up on the main thread.
 */
package app.translate

import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tencent.hunyuan.angelslim.MainActivity
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class DownloadUiCoroutine(
    private val progressBar: ProgressBar,
    private val statusView: TextView,
    private val activity: MainActivity,
    private val dialog: AlertDialog,
    private val model: TranslationModel
) {
    suspend fun run() {
        // Mutable box handed to ProgressReporter when it is built, so the reporter holds the same
        // instance created here.
        val lastReported = Ref.LongRef()
        try {
            val reporter = ProgressReporter(lastReported, model, progressBar, statusView, activity)
            val task = ModelDownloadTask(model, activity, reporter)
            withContext(Dispatchers.IO) { task.run(this) }
            withContext(Dispatchers.Main) { DownloadCompleteCoroutine(progressBar, statusView, activity, dialog, model, null).invoke(this, null) }
        } catch (e: CancellationException) {
            Log.i("MainActivity", "Download cancelled")
            // NonCancellable is needed because the coroutine is already cancelled. A plain
            // withContext would throw at once, and this cleanup would never run.
            withContext(NonCancellable + Dispatchers.Main) { DownloadCancelledCoroutine(dialog, activity).run() }
        } catch (e: Exception) {
            Log.e("MainActivity", "Download failed", e)
            withContext(Dispatchers.Main) { DownloadFailedCoroutine(dialog, activity, e, null).invoke(this, null) }
        }
    }
}
