/*
 * Scans for beacons for a set time while a loading indicator shows, matches the found IDs against
 * the configured beacons by namespace and instance bytes, and reports the matched names in order.
 * The scan collector fills a local list that is read only after the timeout ends collection, and
 * its own downstream does nothing. The result maps "found" to every matched name and "reported" to
 * the accepted leading run of them.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.integration.oasis.EddystoneUid
import com.calreren.sdk.integration.oasis.OasisConstants
import com.calreren.sdk.util.ByteUtils
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull

internal class ScanForBeaconsAction(private val params: ActionData) : Action {

    override suspend fun perform(
        context: ActionContext,
    ): Map<String, List<String>> = with(context) {
        // Without foreground Bluetooth access or location services, no scan runs and both lists
        // are empty.
        if (!permissions.check(JGOAppPermission.BLUETOOTH).includesForegroundAccess) {
            logger.info("JGOADScanForBeacons") { "Bluetooth permission not granted" }
            return@with mapOf("reported" to emptyList<String>(), "found" to emptyList<String>())
        }

        if (!systemSettings.isLocationEnabled()) {
            logger.info("JGOADScanForBeacons") { "Location services disabled" }
            return@with mapOf("reported" to emptyList<String>(), "found" to emptyList<String>())
        }

        // Argument 0 names the loading group; argument 1 is the duration in seconds, 1.0 when
        // absent.
        val loadingGroup = params.getValueAt(0).asString() ?: ""
        val scanDurationInSeconds = params.getValueAt(1).asDouble() ?: 1.0

        logger.info("JGOADScanForBeacons") { "Scanning for beacons for $scanDurationInSeconds seconds" }

        val result: MutableList<EddystoneUid> = mutableListOf()
        val scanForBeaconsJob = loading.show(loadingGroup)
        try {
            // Collect beacons until the scan duration has elapsed
            withTimeoutOrNull(scanDurationInSeconds.seconds) {
                // withTimeoutOrNull returns null on expiry instead of throwing, so matching runs
                // on whatever was collected.
                beaconScanner.scan(OasisConstants.SERVICE_UUID).collect(
                    ScanBeaconCollector(FlowCollector<Boolean> { }, this, result, context)
                )
            }

            // Match beacons found by the scan with the named location in the config
            val beaconLocations = beaconConfigRepository.getBeacons()
            // Unmatched IDs are dropped; an ID collected twice yields its name twice.
            val matchingBeacons = result.mapNotNull { eddyStoneUid ->
                beaconLocations.find { beacon ->
                    val namespaceBytes = beacon.namespace?.let { ByteUtils.decode(it) }
                    val instanceBytes = beacon.instance?.let { ByteUtils.decode(it) }
                    eddyStoneUid.namespaceId.contentEquals(namespaceBytes)
                        && eddyStoneUid.instanceId.contentEquals(instanceBytes)
                }?.name
            }
            logger.info("JGOADScanForBeacons") { "Found beacons $result, matching $matchingBeacons" }

            // Report beacons in order until one is not accepted
            val reportedBeacons = matchingBeacons.takeWhile { name ->
                val results = ScanForBeaconAction.reportBeacon(context, name, true, params.box.scene)
                logger.info("JGOADScanForBeacons") { "Beacon reported: $results" }
                // For example, if reporting A succeeds and B fails among A, B and C, reported is
                // [A] and C is never reported.
                results
            }
            return@with mapOf(
                "reported" to reportedBeacons,
                "found" to matchingBeacons,
            )
        } finally {
            // Hides the loading indicator even when the scan or reporting throws or is cancelled.
            scanForBeaconsJob.cancel()
        }
    }

    override fun toString(): String {
        return "SCAN_FOR_BEACONS"
    }
}
