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
import com.tencent.hunyuan.angelslim.MainActivity
import com.tencent.hunyuan.angelslim.R
import org.robolectric.Robolectric
import util.AppPrefs

val context: Context get() = ApplicationProvider.getApplicationContext()

/** Static state outlives a test in the same sandbox: start each test from the first model, no log, no loaded model. */
fun resetState() {
    ModelState.selectedModel = ModelCatalog.models[0]
    ModelState.outputBuffer.setLength(0)
    AiChat.getInferenceEngine(context).cleanUp()
}

/**
 * Only the file's presence matters: the stub engine accepts any regular file, so a few bytes are
 * enough.
 */
fun writeModel(model: TranslationModel): File = File(AppPrefs.modelsDir(context), model.filename).apply { writeText("gguf") }

/** Runs the main looper until the check holds; background coroutines post their UI steps there. */
fun waitUntil(check: () -> Boolean) {
    // A ten-second limit makes a run that never finishes fail instead of hanging.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        // Sleeping gives background threads time to post their next step before the looper is
        // idled again.
        Thread.sleep(5)
    }
}

fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

/**
 * Only exact full text matches, so text that differs in spacing finds nothing.
 */
fun AlertDialog.view(text: CharSequence): View = find { it is TextView && it.text.toString() == text.toString() } ?: throw AssertionError("no view with text $text")

fun AlertDialog.shows(text: CharSequence): Boolean = isShowing && find { it is TextView && it.text.toString() == text.toString() } != null

fun AlertDialog.find(match: (View) -> Boolean): View? = find(window!!.decorView, match)

private fun find(view: View, match: (View) -> Boolean): View? {
    if (match(view)) return view
    // Depth-first, so the first match in child order wins.
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
    return null
}

fun AlertDialog.clickItem(position: Int) {
    // Clicking with the adapter's own row view calls the dialog's item listener the way a tap on
    // that row does.
    listView.performItemClick(listView.adapter.getView(position, null, listView), position, 0)
}

/** Dialog buttons hand their click to the main looper before the listener runs. */
fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Starts the app as the launcher does and goes through the agreement, ticking the box when asked. */
fun startAndAgree(tick: Boolean = true): MainActivity {
    val activity = launch()
    val eula = activity.eulaDialog!!
    if (tick) eula.view(activity.getString(R.string.eula_checkbox)).performClick()
    eula.view(activity.getString(R.string.eula_agree)).performClick()
    return activity
}

/**
 * By default only models[1] gets a file, so startup must skip models[0] to find it.
 */
fun startReady(vararg models: TranslationModel = arrayOf(ModelCatalog.models[1])): MainActivity {
    models.forEach { writeModel(it) }
    // Waits for the background load, so tests that use the model start after it is ready.
    return startAndAgree().also { a -> waitUntil { a.modelReady } }
}
