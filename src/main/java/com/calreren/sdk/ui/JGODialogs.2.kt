package com.calreren.sdk.ui

import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext

public class JGODialogs(private val toastQueue: JGOExecutor) {
    /**
     * Volatile so a replaced deferred is visible to callers on other threads.
     */
    @Volatile
    public var currentJob: CompletableDeferred<RenderContext> = CompletableDeferred()

    /** The dialogs to show without waiting for an answer, which the main screen's dialog host shows; the app's all wait ([await]). */
    public val events = kotlinx.coroutines.flow.MutableSharedFlow<UiAction>()

    /**
     * Suspends until a renderer has been supplied, then renders on the queue's UI context.
     */
    public suspend fun await(action: UiAction): Any? =
        withContext(toastQueue.mainDispatcher) { action.render(currentJob.await()) }

    /** Tells the user a request to the content server failed; it does not wait for the answer. */
    public fun showNetworkError() {
        toastQueue.launchInBackground { await(MessageDialog("The server could not be reached. Please check your connection and try again.")) }
    }
}
