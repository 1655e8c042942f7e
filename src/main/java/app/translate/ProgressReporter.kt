package app.translate

import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.tencent.hunyuan.angelslim.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Called from the download's IO thread; shows each new whole percent on the main thread. An unknown
 * total (-1) is taken as the model's catalog size.
 */
class ProgressReporter(
    private val lastReported: Ref.LongRef,
    private val model: TranslationModel,
    private val progressBar: ProgressBar,
    private val statusView: TextView,
    private val activity: MainActivity
) {
    fun onProgress(downloaded: Long, total: Long) {
        // With fileSizeMb 120 and no length from the server, the total is 120 × 1048576 =
        // 125,829,120 bytes.
        val totalBytes = if (total > 0) total else model.fileSizeMb * 1048576L
        // Capped at 100, since the bytes received can pass a catalog-based estimate.
        val percent = (downloaded * 100 / totalBytes).coerceAtMost(100)
        // Only a rise is posted, so the main thread gets at most one update per whole percent.
        if (percent <= lastReported.element) return
        lastReported.element = percent
        activity.lifecycleScope.launch(Dispatchers.Main) {
            DownloadProgressCoroutine(progressBar, percent.toInt(), statusView, activity,
                (downloaded / 1048576).toInt(), (totalBytes / 1048576).toInt(), null).invoke(this, null)
        }
    }
}
