package com.calreren.sdk.ui

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** The main screen's loading indicator: shown, with the messages of the work asking for it, while any is running. */
class Loading {
    val state = MutableStateFlow<List<String>>(emptyList())

    /** Shows the indicator with [message] until the job it gives is cancelled. */
    fun show(message: String): Job = Job().also { job ->
        state.update { it + message }
        job.invokeOnCompletion { state.update { it - message } }
    }
}
