package com.calreren.sdk.box

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/** What the content asks of the main screen; the screen takes the requests in order. */
class AppActions {
    /** The videos to play full screen. */
    val videoRequests = Channel<Video>(Channel.BUFFERED)

    /** The requests, as the main screen's view model collects them. */
    val events get() = videoRequests.receiveAsFlow()

    /** A video to play full screen from [source]; only a [closable] one has controls and a close button. */
    data class Video(val source: String, val closable: Boolean)
}
