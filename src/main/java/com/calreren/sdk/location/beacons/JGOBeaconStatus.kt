/*
 * Two-valued beacon presence, serializable so statuses can be cached.
 */
package com.calreren.sdk.location.beacons

import kotlinx.serialization.Serializable

@Serializable
internal enum class JGOBeaconStatus {
    INSIDE,
    OUTSIDE;
}
