package com.calreren.sdk.infra

import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.infra.InteractionState

/** What the shake acts on (ShakeSensorListener): the root scene shown, whether the app is shown, and the generic shake events. */
class SceneInteractionController(
    logger: JGOAndroidLogger,
    val interactionState: InteractionState,
    val sceneRoot: SceneRoot,
) {
    val interactionEvents = EventChannel<Unit>()
    /**
     * Same channel object as interactionEvents, so both names carry identical events.
     */
    val interactionSignal: EventChannel<Unit> = interactionEvents

    companion object
}
