package com.calreren.sdk.network

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.network.models.JGOLocaleMessagesModel
import com.calreren.sdk.util.EventChannel

/** The app's requests to its content server (`JGONetworkQueue`, network job), as the actions send them. */
interface NetworkQueue {
    /** Reports a beacon scan (/v2/scannedBeacon): the beacon's [label], whether it was seen, from which scene. */
    suspend fun makeScannedBeaconRequest(label: String, connected: Boolean, sceneId: JGOSceneId, contentId: ContentId?): Any?

    /** The locale messages for the app's current locale (/v2/localeMessages); its data is null when the server has none. */
    suspend fun makeMessagesRequest(): JGOLocaleMessagesModel

    /**
     * Sends a batch of the stored reports to /v2/report: [reports] holds their JSON array ("reports")
     * and the data session key they share, if any; [appStamp] is the stamp they share. Fails when the
     * server does not take them.
     */
    suspend fun uploadReports(reports: Map<String, String>, appStamp: String?)

    /**
     * Submits [fields] (a partner's request, as the Oasis connection's) as a form is submitted: to
     * [submitUrl] when given, else to the settings' dynamic submit URL or the server's /v2/submit.
     */
    suspend fun submit(fields: Map<String, String>, submitUrl: String? = null): SubmitResponse

    /** Each time the server asks the app to start over (JGOLifecycle restarts it). */
    val restartRequests: EventChannel<Unit>
}
