// Stand-in for the on-device inference engine of com.arm.aichat: it "loads" a model file and
// streams the text to translate back as tokens, word by word; no model is run.
package com.arm.aichat

import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

class InferenceEngine {
    enum class State { IDLE, MODEL_READY }

    private val mutableState = MutableStateFlow(State.IDLE)
    val state: StateFlow<State> = mutableState

    fun loadModel(path: String) {
        if (!File(path).isFile) throw IOException("Model file not found: $path")
        mutableState.value = State.MODEL_READY
    }

    /** The prompt's text after its first blank line comes back one word (with its spacing) a token. */
    fun sendUserPrompt(prompt: String): Flow<String> = flow {
        if (!isModelLoaded(state.value)) throw IllegalStateException("No model loaded")
        Regex("(\\p{IsHan}|[^\\s\\p{IsHan}]+)\\s*").findAll(prompt.substringAfter("\n\n")).forEach { emit(it.value) }
    }

    fun cleanUp() {
        mutableState.value = State.IDLE
    }
}

fun isModelLoaded(state: InferenceEngine.State): Boolean = state == InferenceEngine.State.MODEL_READY
