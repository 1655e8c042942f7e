/*
 * Runs one of two setup paths chosen by caseIndex. Case 0 builds an inference engine for the main
 * activity, and any other value clears the popup's engine. Each path ends by invoking a coroutine
 * step on the main thread.
 */
package app.translate

import com.tencent.hunyuan.angelslim.MainActivity
import com.tencent.hunyuan.angelslim.TranslatePopupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EngineInitTask(
        private val activityRef:   android.content.Context,
        private val caseIndex:     Int
){
    suspend fun run() {
        when (caseIndex) {
            0 -> {
                // The context must match the case, since a context of the other activity type
                // makes this cast throw ClassCastException.
                val mainActivity = activityRef as MainActivity
                val app = mainActivity.applicationContext
                // The engine is built from the application context, not the activity, and is
                // stored before the main-thread step with index 1 starts.
                mainActivity.engine = com.arm.aichat.AiChat
                    .getInferenceEngine(app)
                withContext(Dispatchers.Main) {
                    ModelLoadCoroutine(
                        mainActivity, null,
                        1
                    ).invoke(this, null)
                }
            }
            else -> {
                val popup = activityRef as TranslatePopupActivity
                try {
                    // A null inferenceEngine skips cleanUp, and a throwing cleanUp is only logged,
                    // so the animation step still runs.
                    popup.inferenceEngine?.cleanUp()
                } catch (e: Exception) {
                    android.util.Log.w(
                        "TranslatePopupActivity",
                        "cleanUp failed: ${e.message}"
                    )
                }
                withContext(Dispatchers.Main) {
                    LoadingAnimationCoroutine(
                        popup, null,
                        0
                    ).invoke(this, null)
                }
            }
        }
    }
}
