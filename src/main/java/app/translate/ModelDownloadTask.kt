/*
 * Streams a model over HTTP into a temporary file in the models directory. Only after the whole
 * body is written and synced is it renamed to the final filename. Cancellation is checked before
 * each read and before the rename. An error deletes the partial temp file, and the connection is
 * disconnected on every exit.
 */
package app.translate

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import util.AppPrefs

/**
 * Downloads a model from downloadUrl. Supports HTTP redirects.
 */
class ModelDownloadTask(
    private val modelInfo: TranslationModel,
    private val context: Context,
    private val listener: ProgressReporter
) {
    suspend fun run(scope: CoroutineScope): Int {
        val downloadUrl: String = modelInfo.downloadUrl
        val filename = modelInfo.filename
        if (downloadUrl.isBlank()) throw IllegalArgumentException("downloadUrl empty")

        val outFile = File(AppPrefs.modelsDir(context), filename)
        val tempFile = File(AppPrefs.modelsDir(context), "$filename.tmp")

        // A leftover temp file from an interrupted earlier attempt is removed, so the new download
        // starts from an empty file.
        if (tempFile.exists()) {
            tempFile.delete()
        }

        Log.i("ModelDownloader", "Downloading $filename from $downloadUrl \u2192 ${outFile.path}")

        val url = URL(downloadUrl)
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 30_000
        conn.requestMethod = "GET"
        conn.instanceFollowRedirects = true

        try {
            conn.connect()
            // Any status outside 200–299 aborts before anything is written to disk.
            if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode} ${conn.responseMessage}")

            // This value can be -1 when the server sends no length, and it is passed to the
            // listener unchanged.
            val contentLength = conn.contentLengthLong
            val downloaded = Ref.LongRef()
            conn.inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        // Checked before every read of up to 64 KiB, so a cancel takes effect
                        // between chunks. The resulting exception reaches the catch below.
                        scope.coroutineContext.ensureActive()
                        val r = input.read(buf)
                        if (r < 0) break
                        output.write(buf, 0, r)
                        // Running total. For example, reads of 65536 and then 34464 bytes report
                        // 65536 and then 100000.
                        downloaded.element += r
                        listener.onProgress(downloaded.element, contentLength)
                    }
                    // Forces the written bytes to storage before the rename, so the final file
                    // does not appear with data still buffered.
                    output.fd.sync()
                }
            }
            scope.coroutineContext.ensureActive()
            if (outFile.exists()) {
                outFile.delete()
            }
            val renamed = tempFile.renameTo(outFile)
            if (!renamed) throw IOException("Rename failed: ${tempFile.path} \u2192 ${outFile.path}")
            return Log.i("ModelDownloader", "Downloaded $filename: ${downloaded.element} bytes")
        } catch (e: Throwable) {
            if (tempFile.exists()) tempFile.delete()
            throw e
        } finally {
            conn.disconnect()
        }
    }
}
