package com.calreren.sdk.util

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** A point on the earth, in degrees. */
data class GeoPoint(val latitude: Double, val longitude: Double)

object GeoDistance {
    private const val EARTH_RADIUS_MILES = 3958.8

    /** Great-circle (haversine) distance between two points, in miles. */
    fun distanceBetween(a: GeoPoint, b: GeoPoint): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLng / 2).pow(2)
        return 2 * EARTH_RADIUS_MILES * asin(sqrt(h))
    }
}
