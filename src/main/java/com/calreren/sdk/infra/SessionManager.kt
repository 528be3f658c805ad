/*
 * Handles logout for the signed-in user and holds the channels other code listens on. state,
 * stateStream and stateFlow are one EventChannel under three names, and event and events are
 * likewise one channel. logout clears the stored credentials, which makes isActive false, then
 * resets monitored values and signals state once that is done.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.persistent.PersistentStore2
import com.calreren.sdk.util.EventChannel

public class SessionManager(
    private val settings: PersistentStore2,
    private val statusMonitor: JGOVariableMonitor,
    private val monitorRegistry: VariableRepository
) {
    public val state: EventChannel<Unit> = EventChannel()
    public val stateStream: EventChannel<Unit> = state
    /** The launch link handler's name for the same channel. */
    public val stateFlow: EventChannel<Unit> = state

    public val event: EventChannel<Event.AuthEvent> = EventChannel<Event.AuthEvent>()
    public val events: EventChannel<Event.AuthEvent> = event

    /** True while a user is logged in (the stored user name that logout clears). */
    public fun isActive(): Boolean = settings.username != null

    public fun logout(reset: Boolean) {
        settings.username = null
        settings.password = null
        statusMonitor.resetAllServerVariables(reset)

        monitorRegistry.apply {
            getVariable("accountnumber")?.setValue(null, reset, true)
            getVariable("patronId")?.setValue(null, reset, true)
            getVariable("property")?.setValue(null, reset, true)
            getVariable("in_fences")?.setValue(null, reset, true)
            getVariable("beacon_regions")?.setValue(null, reset, true)
            getVariable("in_beacon")?.setValue(null, reset, true)
        }

        // Every registered variable has its server value reset while the registry lock is held.
        // The finally block releases the lock even if a reset throws.
        val resetVariable: (Variable) -> Unit = { it.resetServerValue(reset) }
        val lock = monitorRegistry.lock
        lock.lock()
        try {
            for ((_, variable) in monitorRegistry.variables) {
                resetVariable(variable)
            }
        } finally {
            lock.unlock()
        }

        // Emitted last, so listeners see credentials and variables already cleared.
        state.emit(Unit)
    }
}
