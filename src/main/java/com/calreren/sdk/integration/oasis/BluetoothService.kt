package com.calreren.sdk.integration.oasis

import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** The BLE scanner (on a device, Kable's scanner over the radio). */
interface BluetoothService {
    /** The advertisements seen, while collected, of the devices that advertise the service [serviceUUID]. */
    fun scan(serviceUUID: UUID): Flow<Advertisement>
}

/** One advertisement a scan saw. */
interface Advertisement {
    /** The signal strength it was received with (dBm; higher is nearer). */
    val rssi: Int
}

/** An advertisement as Kable gives it. */
interface KableAdvertisement : Advertisement {
    /** The data the advertisement carries for the service [gattUuid]; null when it carries none. */
    fun serviceData(gattUuid: UUID): ByteArray?
}
