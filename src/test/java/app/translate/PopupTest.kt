/*
 * Robolectric tests that drive the translate popup end to end: each test writes model files, opens
 * the popup with a PROCESS_TEXT intent, then runs the main looper until the translation job
 * finishes. They then check views, dialogs, the clipboard and the shared log. The engine here
 * returns the prompt's text after its first blank line, so a finished result equals the source
 * text. Static model, log and engine state are reset before every test.
 */
package app.translate

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.arm.aichat.AiChat
import com.arm.aichat.isModelLoaded
import com.tencent.hunyuan.angelslim.MainActivity
import com.tencent.hunyuan.angelslim.R
import com.tencent.hunyuan.angelslim.TranslatePopupActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.AppPrefs

@RunWith(RobolectricTestRunner::class)
class PopupTest {
    /**
     * Tests index entries 0 and 1, so the catalog needs at least two models.
     */
    private val models = ModelCatalog.models

    /**
     * Without this reset, the selected model, log text and loaded engine from an earlier test
     * would carry over.
     */
    @Before
    fun setUp() = resetState()

    /** Another app hands its selected text over with PROCESS_TEXT. */
    private fun select(text: String): TranslatePopupActivity {
        val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, text)
        // setup() runs create, start and resume, so translation of the selected text begins right
        // away.
        return Robolectric.buildActivity(TranslatePopupActivity::class.java, intent).setup().get()
    }

    /** The run's job has ended and shown its done status; the status of the run before stays until a new job posts. */
    private fun TranslatePopupActivity.done() = translationJob!!.isCompleted && statusView.text.toString() == getString(R.string.popup_done)

    private fun TranslatePopupActivity.click(id: Int) = findViewById<View>(id)!!.performClick()

    @Test
    fun selectedTextIsTranslatedAndLogged() {
        writeModel(models[0])
        val popup = select("Hello popup world")
        assertEquals("Hello popup world", popup.sourceTextView.text.toString())
        // Latin text is detected as English, and Chinese is the default target.
        assertEquals("en" to "zh", popup.sourceLanguage.code to popup.targetLanguage.code)
        waitUntil { popup.done() }
        assertEquals("Hello popup world", popup.tvResult.text.toString())
        assertTrue(popup.copyButton.isEnabled)
        assertEquals(View.GONE, popup.progressBar.visibility)
        val log = ModelState.outputBuffer.toString()
        // The log holds the full prompt, so its instruction line and blank line can be checked
        // exactly.
        assertTrue(log.contains("Please translate to Chinese:\n\nHello popup world") && log.contains("STATS"))
    }

    @Test
    fun languagePickerTranslatesAgainAndCopyAndCloseControlsWork() {
        writeModel(models[0])
        val popup = select("Hello")
        waitUntil { popup.done() }
        popup.click(R.id.tvTargetLang)
        latestDialog().clickItem(1)
        assertEquals("en" to "zh", popup.targetLanguage.code to popup.sourceLanguage.code)
        waitUntil { popup.done() }
        assertTrue(ModelState.outputBuffer.contains("English → Chinese"))
        popup.click(R.id.btnCopy)
        val clipboard = popup.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Hello", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(popup.getString(R.string.popup_copied), ShadowToast.getTextOfLatestToast())
        // A click inside the card must not close the popup; only a click on the surrounding root
        // finishes it.
        popup.click(R.id.popupCard)
        assertFalse(popup.isFinishing)
        popup.click(R.id.popupRoot)
        assertTrue(popup.isFinishing)
    }

    @Test
    fun modelPickerSwitchesToAnotherDownloadedModel() {
        writeModel(models[0])
        writeModel(models[1])
        val popup = select("Hello")
        waitUntil { popup.done() }
        // The job reference shows whether a dialog choice started a new translation.
        val job = popup.translationJob
        popup.click(R.id.tvModelBadge)
        // Choosing the already selected model keeps the same job and triggers no new run.
        latestDialog().clickItem(0)
        assertSame(job, popup.translationJob)
        popup.click(R.id.tvModelBadge)
        latestDialog().clickItem(1)
        assertEquals(models[1], ModelState.selectedModel)
        // This waits for a job other than the first one, so a stale done status from the earlier
        // run can't pass the check.
        waitUntil { popup.translationJob !== job && popup.done() }
        assertEquals(models[1].displayName, popup.findViewById<android.widget.TextView>(R.id.tvModelBadge)!!.text.toString())
        assertTrue(isModelLoaded(AiChat.getInferenceEngine(context).state.value))
    }

    @Test
    fun editedTextIsDetectedAndTranslatedAgainButUnchangedTextIsIgnored() {
        writeModel(models[0])
        val popup = select("Hello")
        waitUntil { popup.done() }
        val job = popup.translationJob
        popup.click(R.id.tvSourceText)
        // Confirming text that was not changed must not start a new job.
        latestDialog().press(AlertDialog.BUTTON_POSITIVE)
        assertSame(job, popup.translationJob)
        popup.click(R.id.tvSourceText)
        val edit = latestDialog()
        (edit.find { it is EditText } as EditText).setText("  你好世界 ")
        edit.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("你好世界" to "zh", popup.inputText to popup.sourceLanguage.code)
        waitUntil { popup.done() }
        // The engine emits each Han character as its own token, and joining them gives the whole
        // string back.
        assertEquals("你好世界", popup.tvResult.text.toString())
    }

    @Test
    fun withoutAModelTheMissingDialogClosesOrOpensTheApp() {
        // No model file is written, so the popup shows its missing-model dialog.
        val closed = select("Hello")
        latestDialog().press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(closed.isFinishing)
        val opened = select("Hello")
        latestDialog().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, shadowOf(opened).nextStartedActivity.component!!.className)
        assertTrue(opened.isFinishing)
    }

    @Test
    fun engineFailureIsShownInThePopup() {
        // A directory at the model path fails the engine's isFile check, so loading throws and the
        // popup shows an "Error: " status.
        File(AppPrefs.modelsDir(context), models[0].filename).mkdirs()
        val popup = select("Hello")
        waitUntil { popup.statusView.text.startsWith("Error: ") }
        assertEquals(View.GONE, popup.progressBar.visibility)
        assertEquals(View.GONE, popup.prefillOverlay.visibility)
    }
}
