package com.calreren.sdk.actiondata

import com.calreren.sdk.integration.oasis.EddystoneUid
import com.calreren.sdk.integration.oasis.OasisConstants
import io.ktor.serialization.d_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList

internal class ScanForBeaconsCollectBlock(
    private val context: ActionContext,
    private val foundBeacons: List<EddystoneUid>,
) {
    /**
     * The scan is limited to the Oasis service UUID; toList suspends until the flow completes, so
     * this returns only after scanning ends.
     */
    suspend fun CoroutineScope.invoke() =
        d_2(
            context.beaconScanner.scan(OasisConstants.SERVICE_UUID),
            this,
            foundBeacons,
            context,
            2,
        ).toList()
}
