package com.calreren.sdk.box

import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.monitor.VariableValue
import com.calreren.sdk.network.models.JGOValueModel
import kotlin.time.Duration

/** A variable as one scene declares it: the variable, its declared type, refresh period and default. */
class JGOVariable(
    val scene: Scene,
    val variable: Variable,
    val type: VariableValue,
    val refreshPeriod: Duration,
    val defaultValue: JGOValueModel?,
) : Node() {
    override val nodeContext: BoxServices get() = variable.nodeContext

    fun destroy() {
        isDisposed = true
    }
}
