package com.calreren.sdk.ui

import android.app.Activity
import com.calreren.sdk.android.Lock
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** The main screen's loading indicator: shown, with the messages of the work asking for it, while any is running. */
class Loading {
    val state = MutableStateFlow<List<String>>(emptyList())

    /** What the overlay shows: nothing, or the indicator with the work's messages. */
    sealed class Indicator {
        object None : Indicator()
        data class Loading(val message: String?) : Indicator()
    }

    /** The states of the indicator the view model names. */
    enum class State { Idle }

    /** Shows the indicator with [message] until the job it gives is cancelled. */
    fun show(message: String): Job = Job().also { job ->
        state.update { it + message }
        job.invokeOnCompletion { state.update { it - message } }
    }

    /** Held while the activity below is changed; the activity the indicator shows over, none while the app is paused. */
    val lock = Lock()
    var currentActivity: Activity? = null

    private var shown: Job? = null

    /** Shows the indicator without a message until [hide] (the scene downloads, the startup). */
    @Synchronized fun show() {
        if (shown?.isActive != true) shown = show("")
    }

    @Synchronized fun hide() {
        shown?.cancel()
        shown = null
    }
}

/** The names the scene downloader and the startup give the loading indicator. */
typealias LoadingStates = Loading
typealias LoadingIndicator = Loading
