/*
 * Scans for one configured beacon and reports the outcome to the server. perform checks, in order,
 * the beacon id argument, the matching beacon config, its namespace and instance, Bluetooth
 * foreground permission and location services. Any failed check returns found and reported as
 * false, without scanning or reporting. Otherwise it shows a loading indicator, runs
 * findMatchingBeacon under a timeout, reports whether a match came back, and returns both flags as
 * a map.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Scene
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.util.ByteUtils
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

class ScanForBeaconAction(val params: ActionData) : Action {
    override suspend fun perform(context: ActionContext): Any {
        // Argument 0 is the beacon id; a null or blank id ends the action here.
        val beaconId =
            params.getValueAt(0).asString()?.takeIf { it.isNotBlank() }
                ?: run {
                    context.logger.debug("ADScanForBeacon", null) { "Missing beacon id" }
                    return scanResult(found = false, reported = false)
                }
        val beaconConfig =
            context.beaconConfigRepository.getBeacons().firstOrNull { it.id == beaconId }
                ?: run {
                    context.logger.debug("ADScanForBeacon", null) { "No beacon config found for $beaconId" }
                    return scanResult(found = false, reported = false)
                }
        // The namespace becomes the scan uuid and the instance its key; a missing field leaves
        // that value null, which ends the action below.
        val uuid = beaconConfig.namespace?.let { ByteUtils.decode(it) }
        val key = beaconConfig.instance?.let { ByteUtils.decode(it) }
        if (uuid == null) {
            context.logger.debug("ADScanForBeacon", null) { "Beacon config has no valid UUID" }
            return scanResult(found = false, reported = false)
        }
        if (key == null) {
            context.logger.debug("ADScanForBeacon", null) { "Beacon config has no valid key" }
            return scanResult(found = false, reported = false)
        }
        val permission = context.permissions.check(JGOAppPermission.BLUETOOTH)
        if (!permission.includesForegroundAccess) {
            context.logger.debug("ADScanForBeacon", null) { "Bluetooth permission not granted" }
            return scanResult(found = false, reported = false)
        }

        val isLocationEnabled = context.systemSettings.isLocationEnabled()
        if (!isLocationEnabled) {
            context.logger.debug("ADScanForBeacon", null) { "Location services are disabled" }
            return scanResult(found = false, reported = false)
        }

        context.logger.debug("ADScanForBeacon", null) { "Scanning for beacon $beaconConfig" }

        // Argument 1 goes to the loading indicator, empty when absent; argument 2 is the timeout
        // in seconds, defaulting to 1.0, so a value of 2.5 allows 2.5 seconds of scanning.
        val onScanComplete = params.getValueAt(1).asString().orEmpty()
        val timeoutSeconds = params.getValueAt(2).asDouble() ?: 1.0

        val loadingHandle = context.loading.show(onScanComplete)
        // The loading handle is cancelled however the scan ends
        try {
            // On timeout withTimeoutOrNull gives null, which counts as not found.
            val scanResult = withTimeoutOrNull(timeoutSeconds.seconds) {
                findMatchingBeacon(context, uuid, key)
            }
            context.logger.debug("ADScanForBeacon", null) { "Beacon scan result: $scanResult" }
            val found = scanResult != null
            // The scan is reported whether or not a beacon was found, and reported tells whether
            // that request succeeded.
            val reported = reportBeacon(context, beaconId, found, params.box.scene)
            context.logger.debug("ADScanForBeacon", null) { "Beacon reported: $reported" }
            return scanResult(
                found = found,
                reported = reported
            )
        } finally {
            loadingHandle.cancel()
        }
    }

    /**
     * Both keys are always present in the returned map.
     */
    private fun scanResult(found: Boolean, reported: Boolean): Map<String, Boolean> {
        return mapOf(
            "reported" to reported,
            "found" to found
        )
    }

    override fun toString() = "SCAN_FOR_BEACON"

    /**
     * reportBeacon rethrows cancellation, so a cancelled coroutine stops instead of counting as a
     * failed request; any other exception gives false.
     */
    companion object {
        /** Reports a beacon scan to the server; false when the request failed. */
        suspend fun reportBeacon(context: ActionContext, label: String, connected: Boolean, scene: Scene): Boolean =
            runCatching { context.networkQueue.makeScannedBeaconRequest(label, connected, scene.sceneId, scene.contentId) }
                .onFailure { if (it is CancellationException) throw it }
                .isSuccess
    }
}
