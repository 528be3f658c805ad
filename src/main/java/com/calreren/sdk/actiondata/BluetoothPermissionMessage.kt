/*
 * Singleton function that returns the fixed Bluetooth-permission text and keeps no state.
 */
package com.calreren.sdk.actiondata

internal object BluetoothPermissionMessage : Function0<String> {
    override fun invoke(): String = "Bluetooth permission required"
}
