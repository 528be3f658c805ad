package com.calreren.sdk.integration.oasis

import com.calreren.sdk.util.toHexString
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** A beacon a scan saw, by its id ([uuid]: the Eddystone-UID's namespace and instance in hex). */
data class Beacon(val uuid: BeaconId)

/** One reading of [beacon]: its signal strength (dBm; higher is nearer). */
data class BeaconResult(val beacon: Beacon, val rssi: Int)

/** What one advertisement of a scan gave: the beacons read from it. */
data class BeaconScan(val results: List<BeaconResult>)

/**
 * Scans for Eddystone-UID beacons through the radio ([bluetooth]): each advertisement under the
 * service gives the beacon its Eddystone-UID frame names; another frame gives none.
 */
class BeaconScanner(private val bluetooth: BluetoothService) {
    fun scan(serviceUuid: UUID): Flow<BeaconScan> = bluetooth.scan(serviceUuid).map { ad ->
        val frame = (ad as? KableAdvertisement)?.serviceData(serviceUuid)
        val uid = frame?.let { runCatching { EddystoneUid.parse(it) }.getOrNull() }
        BeaconScan(listOfNotNull(uid?.let { BeaconResult(Beacon(beaconId(it)), ad.rssi) }))
    }

    private fun beaconId(uid: EddystoneUid): BeaconId = (uid.namespaceId + uid.instanceId).toHexString().uppercase()
}
