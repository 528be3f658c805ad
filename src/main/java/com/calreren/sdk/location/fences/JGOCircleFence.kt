/*
 * Circular fence that tests whether a coordinate falls in its circle and passes the resulting
 * inside or outside status to updateFenceStatus.
 */
package com.calreren.sdk.location.fences

import com.calreren.sdk.geometry.JGOCircle
import com.calreren.sdk.geometry.JGOPoint

internal class JGOCircleFence(val circle: JGOCircle) : JGOFence() {
    /**
     * A match needs both the base JGOFence equality check and an equal circle.
     */
    override fun equals(other: Any?): Boolean =
        other is JGOCircleFence &&
            super.equals(other) &&
            circle == other.circle

    fun getFenceEventForLocation(
        lat: Double,
        lng: Double,
    ) = updateFenceStatus(
        if (circle.contains(JGOPoint(lat, lng))) {
            FENCE_STATUS_INSIDE
        } else {
            FENCE_STATUS_OUTSIDE
        }
    )

    companion object {
        private const val serialVersionUID = 1L
    }
}
