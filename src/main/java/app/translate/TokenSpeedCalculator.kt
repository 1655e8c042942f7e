/*
 * Computes prefill and decode timings for one prompt from three timestamps: startMillis, the time
 * held in stateHolder, and the current time. It then hands every figure, with the totals, to
 * PerfStatsCoroutine on the main thread.
 */
package app.translate

import com.tencent.hunyuan.angelslim.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TokenSpeedCalculator(
    private val stateHolder: Ref.LongRef,
    private val startMillis: Long,
    private val tokenCount:  Int,
    private val stats:       Ref.IntRef,
    private val activity: MainActivity
) {
    suspend fun run() {
        val t1   = System.currentTimeMillis()
        val t01  = stateHolder.element
        // A stateHolder value of 0 or less makes both phases 0 ms, and so both speeds become 0.0.
        val prefillMs = if (t01 > 0) t01 - startMillis else 0L
        val decodeMs  = if (t01 > 0) t1 - t01 else 0L

        val prefillSpeed = if (prefillMs > 0)
            tokenCount  / (prefillMs  / 1000.0)
        else
            0.0
        // Decode counts stats.element minus one, so 11 over 2000 ms gives 10 / 2.0 = 5.0 per
        // second. It stays 0.0 when stats.element is 1 or less.
        val decodeSpeed = if (decodeMs > 0 && stats.element > 1)
            (stats.element - 1) / (decodeMs / 1000.0)
        else
            0.0
        val totalSec = (t1 - startMillis) / 1000.0

        withContext(Dispatchers.Main) {
            PerfStatsCoroutine(
                activity,
                prefillMs,
                prefillSpeed,
                tokenCount,
                decodeMs,
                decodeSpeed,
                stats,
                totalSec,
                t1,
                startMillis,
                null
            ).invoke(this, null)
        }
    }
}
