/*
 * Singleton function that returns the fixed Bluetooth power-on text and keeps no state.
 */
package com.calreren.sdk.actiondata

internal object BluetoothPowerMessage : Function0<String> {
    override fun invoke(): String = "Bluetooth must be powered on"
}
