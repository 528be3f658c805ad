package com.calreren.sdk.network

import com.calreren.sdk.network.models.JGOFencesResponseModel
import com.calreren.sdk.util.EventChannel

/** Downloads the property's geofences and beacons (/v2/fences, network job); each answer is sent on [fences]. */
interface FencesDownloader {
    val fences: EventChannel<JGOFencesResponseModel>

    /** Downloads them again. */
    fun refresh()
}
