package com.calreren.sdk.inspector

import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.Variable
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow collector that filters scene node updates before passing them on.
 */
internal class SceneNodeUpdateFilter(
    private val upstream: FlowCollector<Variable>,
    monitor: JGOVariableMonitor,
) : FlowCollector<Variable> {

    override suspend fun emit(value: Variable) {
        throw NullPointerException()
    }
}
