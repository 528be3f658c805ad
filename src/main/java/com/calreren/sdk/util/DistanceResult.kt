package com.calreren.sdk.util

/** A distance: [value] in [unit]. */
data class DistanceResult(val value: Number, val unit: JGODistanceUnit) {
    /** The same distance in [unit] (1 mile = 1.609344 km). */
    fun convertTo(unit: JGODistanceUnit): DistanceResult = when {
        unit == this.unit -> this
        unit == JGODistanceUnit.KILOMETER -> DistanceResult(value.toDouble() * KM_PER_MILE, unit)
        else -> DistanceResult(value.toDouble() / KM_PER_MILE, unit)
    }

    private companion object {
        const val KM_PER_MILE = 1.609344
    }
}
