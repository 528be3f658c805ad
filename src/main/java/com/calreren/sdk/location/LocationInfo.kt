package com.calreren.sdk.location

/** One fix of the device's location: degrees, metres, the accuracy in metres and the age in ms. */
data class LocationInfo(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val accuracy: Float,
    val age: Long,
)
