package com.calreren.sdk.infra

/** The device's settings the app reads (`AndroidSystemSettings` on a device). */
interface SystemSettings {
    /** Whether location services are on. */
    fun isLocationEnabled(): Boolean

    /** Asks the user to turn Bluetooth on when it is off; whether it is on in the end. */
    suspend fun awaitBluetoothEnabled(): Boolean
}
