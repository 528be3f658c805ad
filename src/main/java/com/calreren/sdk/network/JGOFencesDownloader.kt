/*
 * Fetches fences and beacons on a background task, turns the loosely typed answer map into config
 * and fence objects, and publishes one response model per successful download. Entries that don't
 * fit the expected shape are dropped one by one instead of failing the whole answer, and request
 * or parsing failures are only logged.
 */
package com.calreren.sdk.network

import com.calreren.sdk.geometry.JGOCircle
import com.calreren.sdk.geometry.JGOPoint
import com.calreren.sdk.geometry.JGOPolygon
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.location.fences.JGOCircleFence
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.location.fences.JGOPolygonFence
import com.calreren.sdk.network.models.JGOBeaconConfig
import com.calreren.sdk.network.models.JGOFencesResponseModel
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.EventChannel

/**
 * Downloads the property's fences and beacons (/v2/fences) each time it is asked to ([refresh]: a
 * view of the app starts) and sends the answer's beacons and fences on [fences]. A fence is
 * {"id", "label", "type": "circle" with "lat", "lng", "radius" (metres) or "polygon" with "points" ([[lat, lng], ...]),
 * "ttl", "hardLimit", "trigger"}; one of another type or without its id is left out.
 */
class JGOFencesDownloader(
    private val networkQueue: JGONetworkQueue,
    private val executor: JGOExecutor,
    private val logger: AppLogger,
) : FencesDownloader {
    /**
     * Subscribers such as JGOGeofences get each parsed answer; nothing is emitted when the request
     * fails or the answer has no "data" map.
     */
    override val fences = EventChannel<JGOFencesResponseModel>()

    /**
     * Returns at once; the request and parsing run on the executor's background task.
     */
    override fun refresh() {
        executor.launchInBackground {
            runCatching { networkQueue.makeFencesRequest() }
                .onSuccess { answer ->
                    val data = (answer as? Map<*, *>)?.get("data") as? Map<*, *> ?: return@onSuccess
                    // Entries that are not maps or have no id are dropped; an id of any type is
                    // turned into text, so 7 becomes "7". Without a "beacons" list the model gets
                    // null rather than an empty list.
                    val beacons = (data["beacons"] as? List<*>)?.mapNotNull { it as? Map<*, *> }?.mapNotNull { beacon ->
                        val id = beacon["id"]?.toString() ?: return@mapNotNull null
                        JGOBeaconConfig(id, beacon["name"] as? String, beacon["namespace"] as? String, beacon["instance"] as? String)
                    }
                    // Without a "fences" list the model gets null; the model is emitted even when
                    // both lists are null.
                    val geofences = (data["fences"] as? List<*>)?.mapNotNull { it as? Map<*, *> }?.mapNotNull(::parseFence)
                    fences.emit(JGOFencesResponseModel(beacons, geofences))
                }
                .onFailure { logger.warn(TAG, it) { "The fences could not be downloaded" } }
        }
    }

    private fun parseFence(map: Map<*, *>): JGOFence? {
        // A numeric id is truncated (12.9 becomes 12) and a text id must parse as an integer ("42"
        // works, "4a" drops the fence).
        val id = (map["id"] as? Number)?.toInt() ?: map["id"]?.toString()?.toIntOrNull() ?: return null
        // Only JSON numbers count, so "5" given as text reads as null.
        fun number(key: String) = (map[key] as? Number)?.toDouble()
        // The type must be exactly "circle" or "polygon".
        val fence = when (map["type"]) {
            "circle" -> JGOCircleFence(JGOCircle(JGOPoint(number("lat") ?: return null, number("lng") ?: return null), number("radius") ?: 0.0))
                .apply { type = JGOFence.FENCE_TYPE_CIRCLE }
            "polygon" -> JGOPolygonFence(JGOPolygon((map["points"] as? List<*>).orEmpty().mapNotNull { point ->
                val pair = (point as? List<*>)?.mapNotNull { (it as? Number)?.toDouble() }
                // Points with anything but two numbers are skipped, so a polygon can end up with
                // fewer points or none.
                if (pair?.size == 2) JGOPoint(pair[0], pair[1]) else null
            })).apply { type = JGOFence.FENCE_TYPE_POLYGON }
            else -> return null
        }
        fence.fenceId = id
        fence.label = map["label"] as? String
        // A missing ttl or hardLimit becomes 0, and 2.7 becomes 2.
        fence.ttl = number("ttl")?.toInt() ?: 0
        fence.hardLimit = number("hardLimit")?.toInt() ?: 0
        fence.trigger = map["trigger"] as? String
        // Every fence that gets this far is marked valid.
        fence.isValid = true
        return fence
    }

    private companion object {
        const val TAG = "JGOFencesDownloader"
    }
}
