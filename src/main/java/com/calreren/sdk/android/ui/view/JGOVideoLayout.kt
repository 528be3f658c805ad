/*
 * Connects a video view model to an inflated JGOVideoView. The binding setters push model values
 * into the view and its player, and the view's play-state and seek callbacks carry user actions
 * back to the model. setListener raises a flag while the model is applied, so callbacks fired by
 * those updates are not forwarded. The public constructor inflates the layout and passes the same
 * view to the base Layout twice.
 */
package com.calreren.sdk.android.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import com.google.android.exoplayer2.IllegalSeekPositionException
import com.google.android.exoplayer2.Player
import com.calreren.sdk.R
import com.calreren.sdk.box.JGOImageSize
import kc.TextMeasurer
import kc.VideoBoxBinding
import kc.VideoViewModel
import sb.Layout

@SuppressLint("InflateParams")
internal class JGOVideoLayout private constructor(
    viewModel: VideoViewModel,
    videoView: JGOVideoView,
    textMeasurer: TextMeasurer
) : Layout<VideoViewModel, JGOVideoView>(viewModel, videoView, videoView, textMeasurer), VideoBoxBinding {
    constructor(
        context: Context,
        textMeasurer: TextMeasurer,
        viewModel: VideoViewModel
    ) : this(
        viewModel,
        LayoutInflater.from(context).inflate(R.layout.jgo_video_view, null, false) as JGOVideoView,
        textMeasurer
    )

    init {
        view.setOnIsPlayingChanged { isPlaying ->
            if (!suppressCallbacks) {
                // The model sees true when the player plays or when playbackTriggered is set, so
                // it stays true while that flag is on even if the player is not playing.
                this.viewModel.onPlayingChanged(isPlaying || view.playbackTriggered)
            }
        }
        view.setOnSeek { position ->
            if (!suppressCallbacks) {
                this.viewModel.onSeek(position)
            }
        }
    }

    override fun setPlaybackTriggered(playbackTriggered: Boolean) {
        view.playbackTriggered = playbackTriggered
    }

    override fun setUseController(useController: Boolean) {
        view.setUseController(useController)
    }

    // Set while the model is being applied, so the view's callbacks don't echo it back.
    private var suppressCallbacks = false
    override fun setListener(uiModel: VideoViewModel) {
        suppressCallbacks = true
        // The finally block clears the flag even if applying the model throws; otherwise every
        // later callback would be dropped.
        try {
            super.setListener(uiModel)
        } finally {
            suppressCallbacks = false
        }
    }

    override fun setSource(source: String) {
        view.setSource(source)
    }

    override fun setLooping(looping: Boolean) {
        view.player.repeatMode = if (looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    override fun setAutoplay(autoplay: Boolean) {
        view.autoplay = autoplay
    }

    override fun setVolume(volume: Float) {
        view.player.volume = volume
    }

    override fun seekTo(position: Int) {
        try {
            // Position is in seconds and is multiplied as a Long to milliseconds, so 5 becomes
            // 5000. A position the player rejects throws IllegalSeekPositionException, which is
            // caught, and the seek is dropped.
            view.player.seekTo(1000L * position)
        } catch (_: IllegalSeekPositionException) {
        }
    }

    override fun setGravity(gravity: JGOImageSize) {
        view.setGravity(gravity)
    }
}
