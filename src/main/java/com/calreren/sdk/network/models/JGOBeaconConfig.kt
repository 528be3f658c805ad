package com.calreren.sdk.network.models

import com.calreren.sdk.location.fences.JGOFence
import kotlinx.serialization.Serializable

/** A beacon of the property, as the fences answer lists it: its id, its location's name and its Eddystone-UID (hex). */
@Serializable
data class JGOBeaconConfig(
    val id: String,
    val name: String? = null,
    val namespace: String? = null,
    val instance: String? = null,
)

/** The answer of the fences download: its beacons and its fences (location/fences), each null when it has no such list. */
class JGOFencesResponseModel(val beacons: List<JGOBeaconConfig>?, val fences: List<JGOFence>? = null)
