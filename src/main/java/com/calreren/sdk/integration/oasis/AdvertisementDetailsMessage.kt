/*
 * Builds, only when invoked, a log line with an advertisement's device name, RSSI and advertised
 * service UUIDs.
 */
package com.calreren.sdk.integration.oasis

import com.juul.kable.m_2

@Suppress("DEPRECATION")
private class AdvertisementDetailsMessage(
    private val advertisement: Advertisement
) : () -> String {
    override fun invoke(): String {
        val details = advertisement as KableAdvertisement
        // Without a scan record the name prints as null and the UUIDs as an empty list.
        return "Found Advertisement: ${(details.peripheral as m_2).a.scanRecord?.deviceName}, " +
                "rssi:${details.rssi}, ${(details.peripheral as m_2).a.scanRecord?.serviceUuids?.map { it.uuid }.orEmpty()}"
    }
}
