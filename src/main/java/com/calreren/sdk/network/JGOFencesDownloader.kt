package com.calreren.sdk.network

import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.network.models.JGOBeaconConfig
import com.calreren.sdk.network.models.JGOFencesResponseModel
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.EventChannel

/**
 * Downloads the property's fences and beacons (/v2/fences) each time it is asked to ([refresh]: a
 * view of the app starts) and sends the answer's beacons on [fences]; the fences themselves are the
 * location job's.
 */
class JGOFencesDownloader(
    private val networkQueue: JGONetworkQueue,
    private val executor: JGOExecutor,
    private val logger: AppLogger,
) : FencesDownloader {
    override val fences = EventChannel<JGOFencesResponseModel>()

    override fun refresh() {
        executor.launchInBackground {
            runCatching { networkQueue.makeFencesRequest() }
                .onSuccess { answer ->
                    val data = (answer as? Map<*, *>)?.get("data") as? Map<*, *> ?: return@onSuccess
                    val beacons = (data["beacons"] as? List<*>)?.mapNotNull { it as? Map<*, *> }?.mapNotNull { beacon ->
                        val id = beacon["id"]?.toString() ?: return@mapNotNull null
                        JGOBeaconConfig(id, beacon["name"] as? String, beacon["namespace"] as? String, beacon["instance"] as? String)
                    }
                    fences.emit(JGOFencesResponseModel(beacons))
                }
                .onFailure { logger.warn(TAG, it) { "The fences could not be downloaded" } }
        }
    }

    private companion object {
        const val TAG = "JGOFencesDownloader"
    }
}
