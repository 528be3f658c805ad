package com.calreren.sdk.location.fences

/** The device's geofencing (JGOAndroidDeviceGeofences): what it registers and removes, and how many fences it takes. */
interface JGOGeofenceManager {
    val maxFenceCount: Int

    suspend fun addFences(fences: List<JGOFence>)

    suspend fun removeFences(fences: List<JGOFence>)

    suspend fun removeAllFences()
}

/** Geofencing is off or missing on the device. */
class JGOGeofencingDisabledException(message: String, cause: Throwable) : RuntimeException(message, cause)

/** The device holds too many geofences of the app already. */
class JGOGeofenceLimitExceededException(message: String, cause: Throwable) : RuntimeException(message, cause)
