/*
 * Emits one stored value, which may be null, into the given collector.
 */
package app.translate

import kotlinx.coroutines.flow.FlowCollector

class ValueEmitter(
        private val collector: FlowCollector<Any?>,
        private val value:     Any?
) {
    suspend fun run() {
        collector.emit(value)
    }
}
