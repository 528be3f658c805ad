/*
 * A Runnable for a video view: action DESTINATION_START (0) loads the view's pending source if one
 * is set, and any other action stops playback.
 */
package com.calreren.sdk.android.ui.view

internal class VideoViewTask(
        private val view: JGOVideoView,
        private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            DESTINATION_START -> {
                val source = view.pendingSource
                if (source != null) view.setSource(source)
            }
            else -> view.stopPlayback()
        }
    }

    companion object {
        const val DESTINATION_START = 0
    }
}
