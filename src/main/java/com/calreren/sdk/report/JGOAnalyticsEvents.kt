/*
 * Merges session changes, root scene changes and anything emitted from outside into one stream of
 * analytics events. Of these, only custom events reach the report logger. The constructor wires
 * this up by registering two producers and then one observer on the shared channel.
 */
package com.calreren.sdk.report

import com.calreren.sdk.infra.SceneRoot
import com.calreren.sdk.infra.SessionManager
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.util.SdkUtils

class JGOAnalyticsEvents(
    sessionManager: SessionManager,
    sceneRoot: SceneRoot,
    executor: JGOExecutor,
    report: JGOReports,
) {
    /**
     * Public, so other code can emit into it. Every emitted event, including the login and screen
     * events below, goes to the observer registered last.
     */
    val events = EventChannel<AnalyticsEvent>()

    init {
        // Each new snapshot value yields a login event, whatever that value holds.
        SdkUtils.observeCallback(sessionManager.eventSnapshot) {
            events.emit(LoginEvent())
        }

        // Collecting a flow suspends, so it runs in a launched coroutine rather than blocking
        // construction.
        executor.launchDefault {
            sceneRoot.rootSceneStateFlow.collect { root ->
                events.emit(ScreenViewEvent(root.scene.data.name, root.scene.data.id))
            }
        }

        SdkUtils.observeCallback(events) { event ->
            when (event) {
                is CustomEvent -> {
                    // The event's data map is encoded as a JSON string and sent as the single
                    // entry "eventData", together with the event name.
                    report.logInfoWithEntries(
                        JGOReportEventType.TRACK_EVENT,
                        event.eventName,
                        mapOf(
                            "eventData" to JsonParser.json.encodeToString(
                                kotlinx.serialization.json.d_2.serializer(),
                                org.slf4j.helpers.c_2.l0(event.eventData)
                            )
                        ),
                    )
                }
                is LoginEvent -> {
                    // currently not logged
                }
                is ScreenViewEvent -> {
                    // currently not logged
                }
            }
        }
    }
}
