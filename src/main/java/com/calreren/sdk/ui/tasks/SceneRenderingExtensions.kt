package com.calreren.sdk.ui.tasks

import com.calreren.sdk.box.SceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield

suspend fun JGORootSceneRenderer.renderInBackground(
    sceneData: SceneData,
    transition: JGOTransition,
    template: SceneTemplate,

    ) = executeInBackground(
    sceneData = sceneData,
    transition = transition,
    template = template,
)

// Waits briefly, then refreshes the monitor and flushes a pending background image download.
internal suspend fun JGORootSceneRenderer.settleBackgroundLoad() {
    delay(100)
    monitor.refresh()

    backgroundImageDownloader.apply {
        if (needsFlush) {
            // The flag is cleared before flushing, so one pending request is flushed only once.
            needsFlush = false
            flush()
        }
    }
}

// After one second, shows the loading indicator until the scope is no longer active.
internal suspend fun CoroutineScope.showSlowLoadIndicator(renderer: JGORootSceneRenderer) {
    // If the scope is cancelled within the first second, delay throws and the indicator is never
    // shown.
    delay(1000)
    val job = renderer.loadingIndicator.show("")
    try {
        // Keeps the indicator up by yielding until cancelled, and the finally block then cancels
        // the indicator's job.
        while (isActive) {
            yield()
        }
    } finally {
        job.cancel()
    }
}
