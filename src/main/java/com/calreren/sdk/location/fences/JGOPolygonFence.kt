package com.calreren.sdk.location.fences

import com.calreren.sdk.geometry.JGOPolygon

/** A polygon fence; the device registers it as its smallest enclosing circle (JGOAndroidDeviceGeofences). */
internal class JGOPolygonFence(val polygon: JGOPolygon) : JGOFence() {
    override fun equals(other: Any?): Boolean =
        other is JGOPolygonFence && super.equals(other) && polygon == other.polygon
}
