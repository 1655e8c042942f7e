package app.translate

import com.arm.aichat.isModelLoaded
import com.tencent.hunyuan.angelslim.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dispatches on caseIndex: 0 releases the engine only when a model is loaded, 1 to 4 load at
 * once, and any other value releases it unconditionally.
 */
class EngineReloadTask(
        private val activity:           MainActivity,
        private val modelRequest:       TranslationModel,
        private val caseIndex:          Int
) {
    suspend fun run() {
        when (caseIndex) {
            0 -> {
                // The Main-thread step finishes before cleanUp starts.
                withContext(Dispatchers.Main) {
                    ModelLoadCoroutine(
                        activity, null,
                        0
                    ).invoke(this, null)
                }
                // only release the engine when a model is currently loaded
                if (isModelLoaded(activity.engine.state.value)) {
                    // A failed cleanUp is logged and swallowed, so loadModel still runs.
                    try {
                        activity.engine.cleanUp()
                    } catch (e: Exception) {
                        android.util.Log.w("MainActivity", "cleanUp failed: ${e.message}")
                    }
                }
                activity.loadModel(modelFileName = modelRequest.filename)
            }

            in 1..4 ->
                activity.loadModel(modelFileName = modelRequest.filename)

            else -> {
                withContext(Dispatchers.Main) {
                    ModelLoadCoroutine(
                        activity, null,
                        6
                    ).invoke(this, null)
                }
                // Unlike case 0, this runs whether or not a model is loaded.
                try {
                    activity.engine.cleanUp()
                } catch (e: Exception) {
                    android.util.Log.w("MainActivity", "cleanUp failed: ${e.message}")
                }
                activity.loadModel(modelFileName = modelRequest.filename)
            }
        }
    }
}
