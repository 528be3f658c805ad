/*
 * Supplies a fixed message, as a no-argument function, saying Bluetooth permission is required.
 */
package com.calreren.sdk.actiondata

internal object BluetoothPermissionRequiredMessage : () -> String {
    override fun invoke() = "Bluetooth permission required"
}
