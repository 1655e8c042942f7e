package app.translate

import com.tencent.hunyuan.angelslim.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch

class PromptSender(
    private val activity: MainActivity,
    private val prompt: String,
    private val stateHolder: Ref.LongRef,
    private val startMillis: Long,
    private val contextSize: Int,
    private val stats: Ref.IntRef
) {
    suspend fun run() {
        // catch sees only errors from the prompt flow, not from the collector; contextSize is
        // passed on as the token count.
        activity.engine.sendUserPrompt(prompt)
            .catch {
                TokenSpeedCalculator(stateHolder, startMillis, contextSize, stats, activity).run()
            }
            .collect(ModelDownloadCollector(stats, stateHolder, activity))
    }
}
