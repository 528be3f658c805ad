/*
 * Parses the beacon service data of each scanned advertisement into an EddystoneUid and appends it
 * to the shared beacons list, emitting the add result downstream only when a beacon was added.
 * Advertisements without that service data, or whose data fails to parse with a RuntimeException,
 * are logged and dropped without failing the flow.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.integration.oasis.Advertisement
import com.calreren.sdk.integration.oasis.EddystoneUid
import com.calreren.sdk.integration.oasis.KableAdvertisement
import com.calreren.sdk.integration.oasis.OasisConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ScanBeaconCollector(
    private val downstream: FlowCollector<Boolean>,
    private val scope: CoroutineScope,
    private val beacons: MutableList<EddystoneUid>,
    private val context: ActionContext,
) : FlowCollector<Advertisement> {
    override suspend fun emit(value: Advertisement) {
        // Any advertisement that is not a KableAdvertisement throws here.
        val advertisement = value as KableAdvertisement
        val serviceData = advertisement.serviceData(OasisConstants.SERVICE_UUID)
        val added = if (serviceData != null) {
            try {
                beacons.add(EddystoneUid.parse(serviceData))
            } catch (e: RuntimeException) {
                context.logger.error("JGOADScanForBeacons", e) { "Failed to parse beacon service data" }
                null
            }
        } else {
            context.logger.debug("JGOADScanForBeacons") { "Advertisement has no beacon service data" }
            null
        }
        // Only advertisements that yielded a beacon are passed downstream
        if (added != null) {
            downstream.emit(added)
        }
    }
}
