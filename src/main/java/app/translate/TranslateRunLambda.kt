/*
 * Runs one popup translation as a suspend function. It points the activity at the engine, loads
 * the model from the app's models folder when the engine reports none loaded, then builds the
 * prompt and streams the reply. UI updates go through LoadingAnimationCoroutine and
 * StatsSummaryCoroutine on the main dispatcher, and the other work stays on the calling
 * dispatcher. TranslationStreamCollector and the completion handler share the timing and count
 * holders, and the shared logBuilder gets its header before streaming starts. An exception stops
 * the prefill animation, hides the progress bar and shows the error message.
 */
package app.translate

import android.util.Log
import com.arm.aichat.InferenceEngine
import com.arm.aichat.isModelLoaded
import com.tencent.hunyuan.angelslim.TranslatePopupActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext

// Popup translation: loads the model if needed, streams the prompt's answer and logs the exchange
class TranslateRunLambda(
    private val activity: TranslatePopupActivity,
    private val engine: InferenceEngine,
    private val modelInfo: TranslationModel,
    private val sourceLang: LanguageOption,
    private val targetLang: LanguageOption,
    private val text: String,
    private val logBuilder: StringBuilder
) {
    suspend fun invokeSuspend() {
        try {
            // The engine is stored on the activity before any loading, so the activity holds it
            // even if a later step throws.
            activity.inferenceEngine = engine
            val state = engine.state.value
            if (!isModelLoaded(state)) {
                // The stage argument is 1 before loading and 2 once the model is ready to take the
                // prompt.
                val uiUpdate = LoadingAnimationCoroutine(activity, null, 1)
                withContext(Dispatchers.Main) { uiUpdate.invoke(this, null) }
                val modelFile = modelInfo.filename
                val filesDir = activity.filesDir
                val modelsDir = java.io.File(filesDir, "models")
                // A plain file named models would block mkdirs, so it is removed before the
                // directory is created.
                if (modelsDir.exists() && !modelsDir.isDirectory) modelsDir.delete()
                if (!modelsDir.exists()) modelsDir.mkdirs()
                val fullPath = java.io.File(modelsDir, modelFile).path
                engine.loadModel(fullPath)
            }
            val uiUpdate = LoadingAnimationCoroutine(activity, null, 2)
            withContext(Dispatchers.Main) { uiUpdate.invoke(this, null) }
            val prompt = modelInfo.buildPrompt(text, sourceLang, targetLang)
            logBuilder.append("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n")
                .append("⏱ " + java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(java.util.Date()) + "\n")
                .append("📱 SOURCE: 悬浮窗（选词翻译）\n")
                .append("🔧 MODEL: " + modelInfo.displayName + "\n")
                .append("🌐 " + sourceLang.promptName + " → " + targetLang.promptName + "\n")
                .append("📝 PROMPT:\n" + prompt + "\n\n")
                .append("📤 OUTPUT:\n")
            val startTime = System.currentTimeMillis()
            val firstTokenTime = Ref.LongRef()
            val appended = Ref.IntRef()
            // The prompt size is estimated as half the character count; it feeds the prefill rate
            // below.
            val promptLen = prompt.length / 2
            val chTyped = StringBuilder()
            val flow = engine.sendUserPrompt(prompt)
            // Once the stream ends, work out timing and token rates for the summary
            val statsFlow = flow.onCompletion {
                val now = System.currentTimeMillis()
                // A first-token time of 0 means nothing arrived, so both spans become 0. For
                // example, with a start of 1000, a first token at 1500, an end at 3500, promptLen
                // 100 and 41 tokens appended, the prefill is 500 ms, which gives 200 per second,
                // and generation is 2000 ms, which gives 40 / 2 = 20 per second.
                val firstToken = if (firstTokenTime.element > 0) firstTokenTime.element - startTime else 0L
                val generation = if (firstTokenTime.element > 0) now - firstTokenTime.element else 0L
                val prefillTps = if (firstToken > 0) promptLen / (firstToken / 1000.0) else 0.0
                // The count of tokens after the first is used, because the generation span starts
                // at the first token.
                val genTps = if (generation > 0 && appended.element > 1) (appended.element - 1) / (generation / 1000.0) else 0.0
                val totalSec = (now - startTime) / 1000.0
                withContext(
                    Dispatchers.Main) {
                    StatsSummaryCoroutine(logBuilder, firstToken, prefillTps, promptLen, generation, genTps, appended, totalSec, activity, chTyped, null).invoke(this, null)
                }
            }
            // The collector gets the same holders that the completion handler reads, so it must
            // fill them in before the stream ends.
            val collector = TranslationStreamCollector(appended, firstTokenTime, chTyped, logBuilder, activity)
            statsFlow.collect(collector)
        } catch (e: Exception) {
            Log.e("TranslatePopupActivity", "Popup translate failed", e)
            withContext(Dispatchers.Main) { activity.stopPrefillAnimation(); activity.progressBar.visibility = android.view.View.GONE; activity.statusView.text = "Error: ${e.message}" }
        }
    }
}
