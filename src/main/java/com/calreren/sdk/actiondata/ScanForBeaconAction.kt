package com.calreren.sdk.actiondata

import com.calreren.sdk.infra.AndroidSystemSettings
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.PermissionChecker
import com.calreren.sdk.network.models.JGOBeaconConfig
import com.calreren.sdk.util.ByteUtils
import conversions.asDoubleOrNull
import conversions.asStringOrNull
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs one beacon scan. Argument 0 is the beacon id, 1 the loading label and 2 the timeout in
 * seconds. The result map always holds both "found" and "reported".
 */
class ScanForBeaconAction(val params: ActionData) : Action {
    override suspend fun perform(context: ActionContext): Any {
        // A missing or blank id ends the action with both flags false. Nothing is scanned or
        // reported.
        val beaconId =
            params.getValueAt(0).asStringOrNull()?.takeIf { it.isNotBlank() }
                ?: run {
                    context.logger.debug("ADScanForBeacon", null) { "Missing beacon id" }
                    return scanResult(found = false, reported = false)
                }
        val activePropertyCode = context.beaconConfigRepository.propertyManager.getActivePropertyCode()
        val beaconConfig =
            context.beaconConfigRepository.configs.lookup(activePropertyCode, beaconId) as JGOBeaconConfig?
                ?: run {
                    context.logger.debug("ADScanForBeacon", null) { "No beacon config found for $beaconId" }
                    return scanResult(found = false, reported = false)
                }
        // A missing UUID or key, or one that decodes to null, ends the action before any
        // permission or settings check.
        val uuid = beaconConfig.bleBeaconUUID?.let { ByteUtils.decode(it) }
        val key = beaconConfig.bleBeaconKey?.let { ByteUtils.decode(it) }
        if (uuid == null) {
            context.logger.debug("ADScanForBeacon", null) { "Beacon config has no valid UUID" }
            return scanResult(found = false, reported = false)
        }
        if (key == null) {
            context.logger.debug("ADScanForBeacon", null) { "Beacon config has no valid key" }
            return scanResult(found = false, reported = false)
        }
        // The cast throws ClassCastException unless permissionPrompts is a PermissionChecker. The
        // same applies to systemSettings below.
        val permission = (context.permissionPrompts as PermissionChecker)
            .checkPermission(JGOAppPermission.BLUETOOTH)
        if (!permission.includesForegroundAccess) {
            context.logger.debug("ADScanForBeacon", null) { "Bluetooth permission not granted" }
            return scanResult(found = false, reported = false)
        }

        val isLocationEnabled = (context.systemSettings as AndroidSystemSettings).isLoactionEnabled()
        if (!isLocationEnabled) {
            context.logger.debug("ADScanForBeacon", null) { "Location services are disabled" }
            return scanResult(found = false, reported = false)
        }

        context.logger.debug("ADScanForBeacon", null) { "Scanning for beacon $beaconConfig" }

        val onScanComplete = params.getValueAt(1).asStringOrNull().orEmpty()
        // The timeout defaults to 1.0 second when absent or not numeric.
        val timeoutSeconds = params.getValueAt(2).asDoubleOrNull() ?: 1.0

        val loadingHandle = context.loading.show(onScanComplete)
        // The loading handle is cancelled however the scan ends
        try {
            // withTimeoutOrNull yields null on timeout, so a scan that runs too long counts as not
            // found.
            val scanResult = withTimeoutOrNull(timeoutSeconds.seconds) {
                findBeacon(context, uuid, key)
            }
            context.logger.debug("ADScanForBeacon", null) { "Beacon scan result: $scanResult" }
            val found = scanResult != null
            // Found and not-found outcomes are both reported.
            val reported = ScanForBeaconCompanion.reportBeacon(
                context, beaconId, found, params.sourceBox.sceneHolder.scene.reportContext)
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
     * Early exits and completed scans return the same two keys, so callers can read either without
     * a check.
     */
    private fun scanResult(found: Boolean, reported: Boolean): Map<String, Boolean> {
        return mapOf(
            "reported" to reported,
            "found" to found
        )
    }

    override fun toString() = "SCAN_FOR_BEACON"
}
