// Stand-in for the on-device inference engine library (com.arm.aichat), which is not served:
// it keeps one engine a process and hands it to the app.
package com.arm.aichat

import android.content.Context

object AiChat {
    private var engine: InferenceEngine? = null

    @Synchronized
    fun getInferenceEngine(context: Context): InferenceEngine =
        engine ?: InferenceEngine().also { engine = it }
}
