package app.translate

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.arm.aichat.AiChat
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import util.AppPrefs

val context: Context get() = ApplicationProvider.getApplicationContext()

/** Static state outlives a test in the same sandbox: start each test from the first model, no log, no loaded model. */
fun resetState() {
    ModelState.selectedModel = ModelCatalog.models[0]
    ModelState.outputBuffer.setLength(0)
    AiChat.getInferenceEngine(context).cleanUp()
}

fun writeModel(model: TranslationModel): File = File(AppPrefs.modelsDir(context), model.filename).apply { writeText("gguf") }

/** Runs the main looper until the check holds; background coroutines post their UI steps there. */
fun waitUntil(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(5)
    }
}

fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.view(text: CharSequence): View = findText(window!!.decorView, text.toString()) ?: throw AssertionError("no view with text $text")

fun AlertDialog.shows(text: CharSequence): Boolean = isShowing && findText(window!!.decorView, text.toString()) != null

private fun findText(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

fun AlertDialog.clickItem(position: Int) {
    listView.performItemClick(listView.adapter.getView(position, null, listView), position, 0)
}
