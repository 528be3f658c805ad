package com.calreren.sdk.infra

/** The device's settings the app reads (`AndroidSystemSettings` on a device). */
interface SystemSettings {
    /** Whether location services are on. */
    fun isLocationEnabled(): Boolean
}
