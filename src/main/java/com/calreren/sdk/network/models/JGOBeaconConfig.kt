package com.calreren.sdk.network.models

import kotlinx.serialization.Serializable

/** A beacon of the property, as the fences answer lists it: its id, its location's name and its Eddystone-UID (hex). */
@Serializable
data class JGOBeaconConfig(
    val id: String,
    val name: String? = null,
    val namespace: String? = null,
    val instance: String? = null,
)

/** The answer of the fences download, as far as the beacons go: null when it has no beacon list. */
class JGOFencesResponseModel(val beacons: List<JGOBeaconConfig>?)
