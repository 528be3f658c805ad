package com.calreren.sdk.ui

import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** The main screen's loading indicator: shown, with the messages of the work asking for it, while any is running. */
class Loading {
    val state = MutableStateFlow<List<String>>(emptyList())

    /** The indicators shown without a message (show()), until hidden. */
    private val unnamed = mutableSetOf<Job>()

    /** Shows the indicator with [message] until the job it gives is cancelled. */
    fun show(message: String): Job = Job().also { job ->
        state.update { it + message }
        job.invokeOnCompletion { state.update { it - message } }
    }

    /** Shows the indicator, without a message, until the calling coroutine is cancelled or [hide] is called. */
    suspend fun show() {
        val job = show("")
        synchronized(unnamed) { unnamed += job }
        try {
            awaitCancellation()
        } finally {
            synchronized(unnamed) { unnamed -= job }
            job.cancel()
        }
    }

    /** Takes down the indicators shown without a message. */
    fun hide() {
        synchronized(unnamed) { unnamed.toList() }.forEach { it.cancel() }
    }
}
