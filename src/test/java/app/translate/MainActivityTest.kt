/*
 * Robolectric tests of the main screen: the agreement dialog, start-up model choice, streamed
 * translation and its log, blocking of listed input, language pickers, swap, copy, clear and the
 * log dialog. Each test starts from resetState and reaches the screen through launch,
 * startAndAgree or startReady; in the tests that call startReady, catalog entry 1 is the model
 * that is downloaded and loaded. Assertions read the activity's fields and views, the latest
 * dialog, the latest toast, the settings preferences and ModelState.outputBuffer, and waitUntil
 * polls for background work.
 */
package app.translate

import android.content.ClipboardManager
import android.content.Context
import android.content.res.AssetManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.arm.aichat.AiChat
import com.arm.aichat.isModelLoaded
import com.tencent.hunyuan.angelslim.MainActivity
import com.tencent.hunyuan.angelslim.R
import java.io.FileNotFoundException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val models = ModelCatalog.models

    @Before
    fun setUp() = resetState()

    private fun prefs() = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Test
    fun agreementLinksAndAgreeOpenTheMainUiAndAreRemembered() {
        val activity = launch()
        val eula = activity.eulaDialog!!
        assertTrue(eula.shows(activity.getString(R.string.eula_message)))
        // The user-terms row opens a new dialog that again shows the agreement message; the
        // licence row shows model_license.txt.
        eula.view(activity.getString(R.string.eula_section_user_title)).performClick()
        assertTrue(latestDialog().shows(activity.getString(R.string.eula_message)))
        eula.view(activity.getString(R.string.eula_section_license_title)).performClick()
        val licence = context.assets.open("model_license.txt").reader().readText()
        assertTrue(latestDialog().shows(licence))
        eula.view(activity.getString(R.string.eula_checkbox)).performClick()
        eula.view(activity.getString(R.string.eula_agree)).performClick()
        assertFalse(eula.isShowing)
        assertTrue(prefs().getBoolean("eula_accepted_v2", false))
        // No model file exists here, so start-up must end in the no-model status.
        waitUntil { activity.statusView.text.toString() == activity.getString(R.string.status_no_model) }
        val again = launch()
        // A second launch skips the agreement because the flag was stored.
        assertNull(again.eulaDialog)
        assertTrue(again.findViewById<android.view.View>(R.id.btnTranslate) != null)
    }

    @Test
    fun agreementPathsTheCodeChecks() {
        // A licence that can't be read shows the failure text and the message.
        val activity = launch()
        // An AssetManager built by reflection has no assets, so open throws FileNotFoundException;
        // the spy hands it to StartupTask mode 2, whose dialog must show the failure text, ": "
        // and that exception's message.
        val noAssets = ReflectionHelpers.callConstructor(AssetManager::class.java)
        val error = runCatching { noAssets.open("model_license.txt") }.exceptionOrNull() as FileNotFoundException
        StartupTask(Mockito.spy(activity).also { Mockito.doReturn(noAssets).`when`(it).assets }, 2).invoke()
        assertTrue(latestDialog().shows(activity.getString(R.string.eula_open_source_load_failed) + ": " + error.message))
        // Agree without the tick opens the UI but does not remember it.
        val unticked = startAndAgree(tick = false)
        assertTrue(unticked.findViewById<android.view.View>(R.id.btnTranslate) != null)
        assertFalse(prefs().getBoolean("eula_accepted_v2", false))
        // Disagree closes the app.
        val declined = launch()
        declined.eulaDialog!!.view(declined.getString(R.string.eula_disagree)).performClick()
        assertTrue(declined.isFinishing)
    }

    @Test
    fun startupLoadsTheFirstDownloadedModel() {
        val activity = startReady()
        // Entry 0 has no file, so start-up picks entry 1 and the spinner shows position 1.
        assertEquals(models[1], ModelState.selectedModel)
        assertEquals(1, activity.modelSpinner.selectedItemPosition)
        assertEquals(activity.getString(R.string.status_ready), activity.statusView.text.toString())
        assertTrue(activity.etSourceInput.isEnabled && activity.translateButton.isEnabled)
        assertTrue(isModelLoaded(AiChat.getInferenceEngine(context).state.value))
    }

    @Test
    fun startupWithoutModelOffersTheDownload() {
        val activity = startAndAgree()
        waitUntil { latestDialog() != activity.eulaDialog }
        val offer = latestDialog()
        assertTrue(offer.shows(activity.getString(R.string.download_offer_message, models[0].displayName, models[0].fileSizeMb)))
        assertEquals(activity.getString(R.string.status_no_model), activity.statusView.text.toString())
        // Without a model both the input and the translate button stay disabled while the offer
        // shows.
        assertFalse(activity.etSourceInput.isEnabled || activity.translateButton.isEnabled)
        offer.press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(offer.isShowing)
        assertFalse(activity.modelReady)
    }

    @Test
    fun translateStreamsTheOutputAndLogsStats() {
        val activity = startReady()
        // Surrounding spaces test the trim: in this setup the output must equal the trimmed input.
        activity.etSourceInput.setText("  Hello offline world ")
        activity.translateButton.performClick()
        // The button is disabled and the status shows translating as soon as the click is handled.
        assertFalse(activity.translateButton.isEnabled)
        assertEquals(activity.getString(R.string.status_translating), activity.statusView.text.toString())
        waitUntil { activity.translateButton.isEnabled }
        assertEquals("Hello offline world", activity.tvTranslatedOutput.text.toString())
        assertEquals(activity.getString(R.string.status_ready), activity.statusView.text.toString())
        val log = ModelState.outputBuffer.toString()
        // The log must hold the prompt with the trimmed text, the output block, the STATS section
        // and the Init timing.
        assertTrue(log.contains("请将以下内容翻译为英语：\n\nHello offline world") && log.contains("📤 OUTPUT:\nHello offline world\n\n") && log.contains("STATS") && log.contains("Init:"))
        // Two seconds of looper time let the logo spin end, and RotationEndListener puts its
        // rotation back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0f, activity.ivTranslateLogo.rotation)
    }

    @Test
    fun translateRefusesWhileNotReadyOrWithEmptyInput() {
        val loading = startAndAgree(tick = false)
        loading.etSourceInput.setText("Hello")
        // The model is still loading, so a direct call to the mode 0 listener must only toast the
        // loading error.
        TranslateClickListener(loading, 0).onClick(null)
        assertEquals(loading.getString(R.string.error_model_loading), ShadowToast.getTextOfLatestToast())
        val ready = startReady()
        ready.etSourceInput.setText("   ")
        ready.translateButton.performClick()
        assertEquals(ready.getString(R.string.error_empty_input), ShadowToast.getTextOfLatestToast())
        // Whitespace-only input counts as empty, and no translation job is started.
        assertNull(ready.translationJob)
    }

    @Test
    fun sensitiveInputIsBlockedAndOkClearsIt() {
        val activity = startReady()
        activity.tvTranslatedOutput.text = "old output"
        // SECRETCODE stands for an entry of the blocked list; the warning shows and the old output
        // is cleared before any translation.
        activity.etSourceInput.setText("  Say SECRETCODE now ")
        activity.translateButton.performClick()
        val warning = latestDialog()
        assertTrue(warning.shows(activity.getString(R.string.sensitive_blocked)))
        assertEquals("", activity.tvTranslatedOutput.text.toString())
        warning.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("", activity.etSourceInput.text.toString())
        // Blocked input writes nothing to the log, and OK clears the input field.
        assertTrue(ModelState.outputBuffer.isEmpty())
    }

    @Test
    fun languagePickersKeepTheSidesApartAndSwapExchangesThem() {
        val activity = startReady()
        assertEquals("zh" to "en", activity.sourceLanguage.code to activity.targetLanguage.code)
        activity.findViewById<android.view.View>(R.id.tvSourceLang)!!.performClick()
        val english = models[1].supportedLanguages().indexOfFirst { (it as LanguageOption).code == "en" }
        // Picking English for the source while the target is English exchanges the sides, giving
        // en to zh.
        latestDialog().clickItem(english)
        assertEquals("en" to "zh", activity.sourceLanguage.code to activity.targetLanguage.code)
        activity.findViewById<android.view.View>(R.id.tvTargetLang)!!.performClick()
        // Item 2 of entry 1's list is Cantonese, checked by code and by the label text.
        latestDialog().clickItem(2)
        assertEquals("yue", activity.targetLanguage.code)
        assertEquals(activity.targetLanguage.displayName, activity.findViewById<android.widget.TextView>(R.id.tvTargetLang)!!.text.toString())
        activity.etSourceInput.setText("Hello")
        activity.tvTranslatedOutput.text = "你好"
        // Swap exchanges both the languages and the two texts.
        activity.findViewById<android.view.View>(R.id.btnSwap)!!.performClick()
        assertEquals("yue" to "en", activity.sourceLanguage.code to activity.targetLanguage.code)
        assertEquals("你好" to "Hello", activity.etSourceInput.text.toString() to activity.tvTranslatedOutput.text.toString())
    }

    @Test
    fun copyTakesOnlyRealOutputAndClearEmptiesTheInput() {
        val activity = startReady()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy with the initial output puts nothing on the clipboard; only text set afterwards is
        // copied and confirmed by toast.
        activity.findViewById<android.view.View>(R.id.btnCopy)!!.performClick()
        assertFalse(clipboard.hasPrimaryClip())
        activity.tvTranslatedOutput.text = "Bonjour"
        activity.findViewById<android.view.View>(R.id.btnCopy)!!.performClick()
        assertEquals("Bonjour", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.popup_copied), ShadowToast.getTextOfLatestToast())
        activity.etSourceInput.setText("Hello")
        activity.findViewById<android.view.View>(R.id.btnClear)!!.performClick()
        assertEquals("", activity.etSourceInput.text.toString())
    }

    @Test
    fun logDialogShowsTheEntriesAndClearEmptiesThem() {
        val activity = startReady()
        activity.findViewById<android.view.View>(R.id.btnLog)!!.performClick()
        // An empty log shows the placeholder text; the neutral button empties the shared buffer.
        assertTrue(latestDialog().shows("No translations yet."))
        ModelState.outputBuffer.append("entry one")
        activity.findViewById<android.view.View>(R.id.btnLog)!!.performClick()
        val log = latestDialog()
        assertTrue(log.shows("entry one"))
        log.press(AlertDialog.BUTTON_NEUTRAL)
        assertTrue(ModelState.outputBuffer.isEmpty())
    }
}
