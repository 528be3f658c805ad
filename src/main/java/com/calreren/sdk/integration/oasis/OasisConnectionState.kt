package com.calreren.sdk.integration.oasis

/** The tasks of an Oasis connection (the state machine's and the flow transforms' name). */
typealias OasisTasks = JGOOasisTasks

/** A beacon's id: its Eddystone-UID, namespace then instance, in upper-case hex. */
typealias BeaconId = String

/** What a session poll tells: whether the session has ended. */
data class SessionStatus(val ended: Boolean)

/** What a pairing gives: the session, the URL it went to (the session's other requests go there too), the device's data. */
data class ConnectionDetails(val sessionId: String, val submitUrl: String?, val deviceData: Map<*, *>?)

/** The connection the content is told of: the paired beacon ([deviceId]), the device's data ([beaconData]) and its session. */
class DataRelay(@JvmField val deviceId: BeaconId, val details: ConnectionDetails) {
    @JvmField val beaconData: Map<*, *>? = details.deviceData
}

/** The states of an Oasis connection. */
sealed class OasisConnectionState

/** Looking for the nearest beacon. */
object Scanning : OasisConnectionState()

/** Pairing with the beacon [beaconId]. */
class Connecting(val beaconId: BeaconId) : OasisConnectionState()

/** A state with a paired connection. */
sealed class DataState : OasisConnectionState() {
    abstract val connection: DataRelay
}

/** Paired, the beacon in range. */
class Connected(override val connection: DataRelay) : DataState()

/** Paired, the beacon out of range: the player may be walking away. */
class Walkaway(override val connection: DataRelay) : DataState()

/** Ending the session of [connection]. */
class Disconnecting(@JvmField val connection: DataRelay) : OasisConnectionState()

/** Not connected, for [reason]. */
class Idle(@JvmField val reason: IdleReason) : OasisConnectionState() {
    override fun toString() = "Idle($reason)"
}

/** Why a connection is idle. */
enum class IdleReason { INACTIVE, ENDED_REMOTELY, CONNECT_FAILED, DISCONNECT_FAILED, DISCONNECTED, SCAN_TIMEOUT }
