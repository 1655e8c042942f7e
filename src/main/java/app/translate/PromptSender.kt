package app.translate

import com.tencent.hunyuan.angelslim.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion

class PromptSender(
    private val activity: MainActivity,
    private val prompt: String,
    private val stateHolder: Ref.LongRef,
    private val startMillis: Long,
    private val contextSize: Int,
    private val stats: Ref.IntRef
) {
    suspend fun run() {
        // onCompletion runs the stats once the prompt flow ends, normally or not; contextSize is
        // passed on as the token count.
        activity.engine.sendUserPrompt(prompt)
            .onCompletion {
                TokenSpeedCalculator(stateHolder, startMillis, contextSize, stats, activity).run()
            }
            // A failed prompt flow ends with the stats too and is not rethrown.
            .catch { }
            .collect(OutputTokenCollector(stats, stateHolder, activity))
    }
}
