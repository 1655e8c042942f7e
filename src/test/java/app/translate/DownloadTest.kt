/*
 * Robolectric tests of the model download flow. serve points the first catalog entry at one path
 * of an in-process HttpServer on a free local port, by writing a new TranslationModel into the
 * shared mutable catalog, then resets state; tearDown restores the entry and stops the server. The
 * server offers a complete 300,000-byte body, a 404 and a slow stream with no length. Tests drive
 * the agreement, spinner picks and dialog buttons, then poll with waitUntil and check files in
 * files/models, ModelState and the spinner.
 */
package app.translate

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.arm.aichat.AiChat
import com.arm.aichat.isModelLoaded
import com.sun.net.httpserver.HttpServer
import com.tencent.hunyuan.angelslim.MainActivity
import com.tencent.hunyuan.angelslim.R
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.AppPrefs

/** Downloads come from a local HTTP server on 127.0.0.1 that the first catalog model points at. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Writes through this cast change the catalog every app class reads, which is why tearDown
     * must put the original back.
     */
    private val catalog = ModelCatalog.models as MutableList<TranslationModel>
    private val original = catalog[0]
    /**
     * Byte i is i truncated to a byte, a pattern repeating every 256, so a lost or reordered chunk
     * fails the contentEquals check.
     */
    private val body = ByteArray(300_000) { it.toByte() }
    /**
     * Port 0 lets the OS choose a free port, read back later through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/ok.gguf") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        createContext("/missing.gguf") { it.sendResponseHeaders(404, -1); it.close() }
        // Sends 64 KiB a tenth of a second, for at most a minute, until the client goes away.
        createContext("/slow.gguf") {
            // Length 0 makes the server use chunked encoding, so the client sees no total size.
            it.sendResponseHeaders(200, 0)
            // When the client closes the connection the write fails, and runCatching keeps that
            // from escaping the handler.
            runCatching { it.responseBody.use { out -> repeat(600) { out.write(ByteArray(65536)); out.flush(); Thread.sleep(100) } } }
        }
        start()
    }

    private fun serve(path: String) {
        // Keeps the original filename, display name and restricted languages, so only the download
        // source differs.
        catalog[0] = TranslationModel(original.filename, original.displayName, "http://127.0.0.1:${server.address.port}$path", 1, original.restrictedLanguages, 0)
        resetState()
    }

    private fun file(model: TranslationModel, suffix: String = "") = File(AppPrefs.modelsDir(context), model.filename + suffix)

    /** The user picks a model in the spinner, as a touch on its row does. */
    private fun pick(activity: MainActivity, position: Int) {
        activity.modelSpinner.setSelection(position)
        // 100 ms of looper time lets the selection events and any dialog they open run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Before
    fun setUp() = resetState()

    @After
    fun tearDown() {
        catalog[0] = original
        server.stop(0)
    }

    @Test
    fun acceptedOfferDownloadsAndLoadsTheModel() {
        serve("/ok.gguf")
        val activity = startAndAgree()
        // On a fresh install the first dialog other than the agreement is the download offer.
        waitUntil { latestDialog() != activity.eulaDialog }
        latestDialog().press(AlertDialog.BUTTON_POSITIVE)
        val progress = latestDialog()
        progress.view(activity.getString(R.string.download_progress_title, catalog[0].displayName))
        waitUntil { activity.modelReady }
        assertFalse(progress.isShowing)
        assertTrue(file(catalog[0]).readBytes().contentEquals(body))
        // The partial .tmp file must be gone once the full file is in place.
        assertFalse(file(catalog[0], ".tmp").exists())
        assertEquals(catalog[0], ModelState.selectedModel)
        assertTrue(isModelLoaded(AiChat.getInferenceEngine(context).state.value))
    }

    @Test
    fun cancelStopsTheTransferAndRestoresTheModelInUse() {
        serve("/slow.gguf")
        val activity = startReady()
        pick(activity, 0)
        latestDialog().press(AlertDialog.BUTTON_POSITIVE)
        val progress = latestDialog()
        // Waiting for the .tmp file ensures the cancel lands mid-transfer.
        waitUntil { file(catalog[0], ".tmp").exists() }
        progress.press(AlertDialog.BUTTON_NEGATIVE)
        waitUntil { activity.pendingJob!!.isCompleted }
        assertFalse(file(catalog[0]).exists() || file(catalog[0], ".tmp").exists())
        // Catalog entry 1 is the model loaded at start, so it must be selected again.
        assertEquals(catalog[1], ModelState.selectedModel)
        assertEquals(1, activity.modelSpinner.selectedItemPosition)
    }

    @Test
    fun httpErrorToastsAndFallsBackToADownloadedModel() {
        serve("/missing.gguf")
        val activity = startReady()
        pick(activity, 0)
        latestDialog().press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast carries the HTTP status line, and loading falls back to the downloaded entry
        // 1.
        assertEquals(activity.getString(R.string.download_failed_format, "HTTP 404 Not Found"), ShadowToast.getTextOfLatestToast())
        waitUntil { activity.modelReady }
        assertEquals(catalog[1], ModelState.selectedModel)
        assertFalse(file(catalog[0]).exists())
    }

    @Test
    fun switchToADownloadedModelReloadsItAndKeepsSupportedLanguages() {
        ModelState.selectedModel = catalog[1]
        val activity = startReady(catalog[0], catalog[1])
        // The first model does not support yue, so the switch must move the target to en.
        activity.targetLanguage = LanguageCatalog.languages.first { it.code == "yue" }
        activity.tvTranslatedOutput.text = "old"
        activity.statusView.text = ""
        pick(activity, 0)
        assertEquals("en", activity.targetLanguage.code)
        assertEquals("", activity.tvTranslatedOutput.text.toString())
        waitUntil { activity.statusView.text.toString() == activity.getString(R.string.status_ready) }
        assertEquals(catalog[0], ModelState.selectedModel)
    }

    @Test
    fun switchToAModelWithoutFileOffersItAndDeclinePutsTheSelectionBack() {
        val activity = startReady()
        pick(activity, 0)
        val offer = latestDialog()
        assertTrue(offer.shows(activity.getString(R.string.download_offer_message, catalog[0].displayName, catalog[0].fileSizeMb)))
        offer.press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(1, activity.modelSpinner.selectedItemPosition)
        assertEquals(catalog[1], ModelState.selectedModel)
    }
}
