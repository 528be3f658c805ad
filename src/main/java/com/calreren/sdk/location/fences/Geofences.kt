package com.calreren.sdk.location.fences

import android.location.Location
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.google.android.gms.location.Geofence

/**
 * The app's geofences: each fences download's list is registered with the device (at most its
 * [JGOGeofenceManager.maxFenceCount]); the device's transitions (JGOFenceTransitionsBroadcastReceiver) are sent to
 * /v2/trigger. The report uploader is given them and calls nothing on them.
 */
interface Geofences {
    /** The device saw [transition] (Geofence.GEOFENCE_TRANSITION_ENTER or _EXIT) of the fences [requestIds] at [location]. */
    fun onTransition(requestIds: List<String>, transition: Int, location: Location?)
}

class JGOGeofences(
    private val manager: JGOGeofenceManager,
    private val networkQueue: JGONetworkQueue,
    fencesDownloader: FencesDownloader,
    private val executor: JGOExecutor,
    private val logger: AppLogger,
) : Geofences {
    /** The fences registered last, with the status each was last seen in. */
    @Volatile
    var fences: List<JGOFence> = emptyList()
        private set

    init {
        fencesDownloader.fences.subscribe { answer -> answer.fences?.let { register(it) } }
    }

    /** Replaces the fences registered with the first [JGOGeofenceManager.maxFenceCount] of [list]. */
    private fun register(list: List<JGOFence>) {
        executor.launchInBackground {
            runCatching {
                manager.removeAllFences()
                fences = list.take(manager.maxFenceCount)
                manager.addFences(fences)
            }.onFailure { logger.warn(TAG, it) { "The fences could not be registered" } }
        }
    }

    /**
     * Each known fence takes its new status; an enter, or an exit from inside, is sent to /v2/trigger with the
     * fence's id and the kind ("enter", "exit"). A fence id not registered is ignored.
     */
    override fun onTransition(requestIds: List<String>, transition: Int, location: Location?) {
        val status = if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) JGOFence.FENCE_STATUS_INSIDE else JGOFence.FENCE_STATUS_OUTSIDE
        val reportData = HashMap<String, String>()
        location?.let { reportData["location"] = "${it.latitude},${it.longitude}" }
        for (id in requestIds) {
            val fence = fences.firstOrNull { it.fenceId.toString() == id } ?: continue
            val kind = when (fence.updateFenceStatus(status)) {
                1 -> "enter"
                2 -> "exit"
                else -> continue
            }
            executor.launchInBackground {
                runCatching { networkQueue.makeFenceTriggerRequest(mapOf("fenceId" to id, "event" to kind), reportData) }
                    .onFailure { logger.warn(TAG, it) { "The fence trigger could not be sent" } }
            }
        }
    }

    private companion object {
        const val TAG = "JGOGeofences"
    }
}
