/*
 * Holds a data-script handler and a channel that carries suspendable tasks.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.util.EventChannel

class LifecycleState(
    logger: AppLogger,
    val handler: CalrerenDataScriptBuilder,
) {
    val taskQueue: EventChannel<suspend () -> Unit> = EventChannel()

    companion object
}
