package com.calreren.sdk.infra

import com.calreren.sdk.util.EventChannel

class SceneInteractionController(
    logger: JGOAndroidLogger,
    private val interactionState: InteractionState,
    private val sceneRoot: SceneRoot,
) {
    val interactionEvents = EventChannel<Unit>()
    /**
     * Same channel object as interactionEvents, so both names carry identical events.
     */
    val interactionSignal: EventChannel<Unit> = interactionEvents

    companion object
}
