/*
 * Supplies a fixed message, as a no-argument function, asking for Bluetooth to be powered on.
 */
package com.calreren.sdk.actiondata

internal object BluetoothPoweredOffMessage : () -> String {
    override fun invoke() = "Bluetooth must be powered on"
}
