/*
 * Suspends on a beacon scan filtered by the Oasis service UUID until one advertisement's
 * Eddystone-UID namespace and instance bytes equal the requested ones. Each advertisement is cast,
 * checked for service data, parsed and then compared. Each rejection path returns false so the
 * scan keeps going, and each logs at its own level.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.integration.oasis.EddystoneUid
import com.calreren.sdk.integration.oasis.KableAdvertisement
import com.calreren.sdk.integration.oasis.OasisConstants
import com.calreren.sdk.util.toHexString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Scans until an Eddystone-UID beacon with the given namespace and instance id is seen and returns it. */
internal suspend fun CoroutineScope.findMatchingBeacon(
    context: ActionContext,
    namespaceBytes: ByteArray,
    instanceIdBytes: ByteArray,
) = context.beaconScanner
    .scan(serviceUUID = OasisConstants.SERVICE_UUID)
    .first { rawAd ->
        val ad = rawAd as KableAdvertisement
        // Advertisements without data under this UUID are skipped rather than ending the scan.
        val serviceData = ad.serviceData(gattUuid = OasisConstants.SERVICE_UUID)
        if (serviceData == null) {
            context.logger.verbose(tag = "ADScanForBeacon") {
                "Saw non-Eddystone Beacon"
            }
            return@first false
        }
        val parsed = try {
            // A parse failure rejects only this advertisement, and catching RuntimeException keeps
            // first() collecting.
            EddystoneUid.parse(serviceData)
        } catch (e: RuntimeException) {
            context.logger.warn(
                tag = "ADScanForBeacon",
                e = e,
            ) { "Could not parse Eddystone Beacon" }
            return@first false
        }
        // contentEquals compares the bytes themselves, while == on arrays would compare references
        // and never match.
        if (parsed.namespaceId.contentEquals(namespaceBytes) &&
            parsed.instanceId.contentEquals(instanceIdBytes)
        ) {
            true
        } else {
            context.logger.debug("ADScanForBeacon", null) {
                "Saw non-matching beacon with " +
                        "namespaceId=${parsed.namespaceId.toHexString()}, " +
                        "instanceId=${parsed.instanceId.toHexString()}"
            }
            false
        }
    }
