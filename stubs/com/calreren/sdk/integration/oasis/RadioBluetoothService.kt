package com.calreren.sdk.integration.oasis

import java.util.concurrent.CopyOnWriteArrayList
import java.util.UUID
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Stand-in for the BLE scanner (on a device, Kable's scanner over the Bluetooth radio, which this
 * machine has not). It is given the advertisements the radio receives, each as the data it carries
 * per service and its signal strength; a scan gives those that carry data for the scanned service, in order, and then waits,
 * as a radio scan does, until its collector stops.
 */
class RadioBluetoothService(val received: MutableList<Received> = CopyOnWriteArrayList()) : BluetoothService {
    class Received(private val serviceData: Map<UUID, ByteArray>, override val rssi: Int = NEAR) : KableAdvertisement {
        override fun serviceData(gattUuid: UUID): ByteArray? = serviceData[gattUuid]
    }

    companion object {
        /** The strength of a device a step away, unless a received advertisement says otherwise. */
        const val NEAR = -50
    }

    override fun scan(serviceUUID: UUID): Flow<Advertisement> = flow {
        received.filter { it.serviceData(serviceUUID) != null }.forEach { emit(it) }
        awaitCancellation()
    }
}
