package com.calreren.sdk.geometry

import com.calreren.sdk.util.GeoDistance
import com.calreren.sdk.util.GeoPoint
import kotlin.math.cos
import kotlin.math.hypot

/** A point on the earth, in degrees (a fence's centre or corner). */
data class JGOPoint(val latitude: Double, val longitude: Double)

/** A circle on the earth: its centre and its radius in metres (a circle fence's region). */
data class JGOCircle(val center: JGOPoint, val radius: Double) {
    /** Whether [point] is at most [radius] metres from the centre (great-circle distance). */
    fun contains(point: JGOPoint): Boolean = metresBetween(center, point) <= radius
}

/** A polygon on the earth, by its corners (a polygon fence's region). */
data class JGOPolygon(val points: List<JGOPoint>) {
    /**
     * The smallest circle holding every corner (Welzl's incremental algorithm, on a flat projection in metres
     * around the first corner); null for a polygon with no corners.
     */
    val smallestEnclosingCircle: JGOCircle?
        get() {
            val origin = points.firstOrNull() ?: return null
            val metresPerDegree = METRES_PER_MILE * GeoDistance.distanceBetween(GeoPoint(0.0, 0.0), GeoPoint(1.0, 0.0))
            val lngScale = metresPerDegree * cos(Math.toRadians(origin.latitude))
            val flat = points.map { Flat((it.longitude - origin.longitude) * lngScale, (it.latitude - origin.latitude) * metresPerDegree) }
            var c = FlatCircle(flat[0], 0.0)
            for (i in flat.indices) {
                if (c.holds(flat[i])) continue
                c = FlatCircle(flat[i], 0.0)
                for (j in 0 until i) {
                    if (c.holds(flat[j])) continue
                    c = FlatCircle.of(flat[i], flat[j])
                    for (k in 0 until j) {
                        if (!c.holds(flat[k])) c = FlatCircle.of(flat[i], flat[j], flat[k])
                    }
                }
            }
            val centre = JGOPoint(origin.latitude + c.centre.y / metresPerDegree, origin.longitude + c.centre.x / lngScale)
            return JGOCircle(centre, c.radius)
        }

    private data class Flat(val x: Double, val y: Double)

    private class FlatCircle(val centre: Flat, val radius: Double) {
        fun holds(p: Flat) = hypot(p.x - centre.x, p.y - centre.y) <= radius + 1e-7

        companion object {
            fun of(a: Flat, b: Flat): FlatCircle {
                val centre = Flat((a.x + b.x) / 2, (a.y + b.y) / 2)
                return FlatCircle(centre, hypot(a.x - centre.x, a.y - centre.y))
            }

            /** The circle through the three points; for three points on a line, the one on the two farthest apart. */
            fun of(a: Flat, b: Flat, c: Flat): FlatCircle {
                val d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y))
                if (d == 0.0) return listOf(of(a, b), of(a, c), of(b, c)).maxBy { it.radius }
                val a2 = a.x * a.x + a.y * a.y
                val b2 = b.x * b.x + b.y * b.y
                val c2 = c.x * c.x + c.y * c.y
                val centre = Flat(
                    (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d,
                    (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d,
                )
                return FlatCircle(centre, hypot(a.x - centre.x, a.y - centre.y))
            }
        }
    }
}

private const val METRES_PER_MILE = 1609.344

private fun metresBetween(a: JGOPoint, b: JGOPoint) =
    METRES_PER_MILE * GeoDistance.distanceBetween(GeoPoint(a.latitude, a.longitude), GeoPoint(b.latitude, b.longitude))
