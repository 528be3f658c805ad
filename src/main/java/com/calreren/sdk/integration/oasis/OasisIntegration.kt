package com.calreren.sdk.integration.oasis

import com.calreren.sdk.box.PlatformGlobals
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.selects.select
import kotlin.time.Duration.Companion.seconds

/**
 * The Oasis integration (the partner's mobile connect) as an extension of the app. A web message
 * whose "action" is "oasis_connect" starts a connection when none runs; the message is the
 * pairing's request body. A connection scans for the nearest beacon at or above the connect
 * threshold, pairs with it (connect_pairdevice) and then, while paired, polls the session
 * (connect_getcurrentsessioninfo: 202 ends it) and watches the beacon: out of range (below the
 * disconnect threshold for a scan duration) is a walk-away, which ends the session
 * (connect_endsession) unless the beacon comes back within the wait timeout. Each state goes to
 * the content ([JGOOasisMobileExtensionBase]).
 */
class OasisIntegration(
    appContext: OasisAppContext,
    private val tasks: OasisTasks,
    private val globals: PlatformGlobals,
    variableRepository: VariableRepository,
    private val executor: JGOExecutor,
) : JGOOasisMobileExtensionBase(appContext, variableRepository) {
    /** The connection's state; a new one starts only from idle. */
    @Volatile private var state: OasisConnectionState = Idle(IdleReason.INACTIVE)

    override fun onWebMessage(message: Map<*, *>) {
        if (message["action"] != "oasis_connect") return
        synchronized(this) {
            if (state !is Idle) return
            state = Scanning
        }
        val body = message.entries.associate { (key, value) -> key.toString() to value }
        executor.launchInBackground { follow(connection(body).onEach { state = it }) }
    }

    /** The states of one connection, from the scan to its end. */
    fun connection(requestBody: Map<String, Any?>): Flow<OasisConnectionState> = flow {
        emit(Scanning)
        val beaconId = tasks.findNearestActiveBeaconWithTimeout() ?: return@flow emit(Idle(IdleReason.SCAN_TIMEOUT))
        emit(Connecting(beaconId))
        val details = tasks.submitPairDevice(beaconId, requestBody) ?: return@flow emit(Idle(IdleReason.CONNECT_FAILED))
        paired(DataRelay(beaconId, details))
    }

    private suspend fun FlowCollector<OasisConnectionState>.paired(relay: DataRelay) = coroutineScope {
        val sessionId = relay.details.sessionId
        val endedRemotely = async { tasks.monitorSessionUntilItEndsRemotely(sessionId) }
        while (true) {
            emit(Connected(relay))
            val walkedAway = async { tasks.waitUntilBeaconOutOfRange(relay.deviceId) }
            val away = select {
                endedRemotely.onAwait { false }
                walkedAway.onAwait { true }
            }
            if (!away) {
                walkedAway.cancel()
                return@coroutineScope emit(Idle(IdleReason.ENDED_REMOTELY))
            }
            emit(Walkaway(relay))
            // the wait timeout: a number of seconds, as the scan duration
            val waitTimeout = wholeNumber(globals.getPlatformValue("OASIS_WAIT_TIMEOUT"))?.seconds ?: JGOOasisTasks.defaultWaitTimeout
            if (!tasks.findBeaconInRangeWithTimeout(relay.deviceId, waitTimeout)) break
        }
        endedRemotely.cancel()
        emit(Disconnecting(relay))
        val ended = tasks.submitEndSession(sessionId, true, relay.details.submitUrl)
        emit(Idle(if (ended) IdleReason.DISCONNECTED else IdleReason.DISCONNECT_FAILED))
    }
}
