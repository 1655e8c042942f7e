/*
 * Loads a named model file into the activity's engine and reports progress through
 * ModelLoadCoroutine steps run on the main thread. Index 2 is always sent first. It is followed by
 * 3 when a model is already loaded, 4 when the file is missing under filesDir/models, or 5 after
 * loadModel returns. If loadModel throws, no closing index is sent.
 */
package app.translate

import com.arm.aichat.isModelLoaded
import com.tencent.hunyuan.angelslim.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ModelLoader(
    private val activity: MainActivity,
    private val modelFileName: String
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            ModelLoadCoroutine(
                activity, null,
                2
            ).invoke(this, null)
        }

        if (isModelLoaded(activity.engine.state.value)) {
            android.util.Log.i(
                "MainActivity",
                "Engine already loaded, skipping loadModel"
            )
            withContext(Dispatchers.Main) {
                ModelLoadCoroutine(
                    activity, null,
                    3
                ).invoke(this, null)
            }
            return
        }

        val dir = File(activity.filesDir, "models").also {
            // A plain file named models would block mkdirs, so it is deleted first, and the
            // directory is then created on first use.
            if (it.exists() && !it.isDirectory) it.delete()
            if (!it.exists()) it.mkdirs()
        }
        // The name is resolved inside the models directory, so a name n resolves to
        // filesDir/models/n.
        val file = File(dir, modelFileName)
        if (!file.exists()) {
            android.util.Log.e(
                "MainActivity",
                "Model file not found: ${file.path}"
            )
            withContext(Dispatchers.Main) {
                ModelLoadCoroutine(
                    activity, null,
                    4
                ).invoke(this, null)
            }
            return
        }

        activity.engine.loadModel(file.path)

        withContext(Dispatchers.Main) {
            ModelLoadCoroutine(
                activity, null,
                5
            ).invoke(this, null)
        }
    }
}
