package com.calreren.sdk.android.ui.view

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.widget.MediaController
import android.widget.VideoView
import com.calreren.sdk.box.JGOImageSize
import java.io.IOException

/**
 * The video view of the full-screen video dialog and the video box: Android's [VideoView] playing
 * its source; [player] holds the volume and repeat mode, applied to the MediaPlayer once prepared.
 */
class JGOVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : VideoView(context, attrs) {
    private var mediaPlayer: MediaPlayer? = null
    private var source: String? = null
    private var gravity = JGOImageSize.CONTAIN
    private var autoplay = false
    private var onIsPlayingChanged: (Boolean) -> Unit = {}
    private var onError: (Throwable) -> Unit = {}

    /** The player's settings; repeat mode 0 is off, any other repeats. */
    val player = Player()

    inner class Player {
        var volume = 1f
            set(value) {
                field = value
                mediaPlayer?.setVolume(value, value)
            }
        var repeatMode = 0
            set(value) {
                field = value
                mediaPlayer?.isLooping = value != 0
            }
    }

    init {
        setOnPreparedListener { mp ->
            mediaPlayer = mp
            mp.setVolume(player.volume, player.volume)
            mp.isLooping = player.repeatMode != 0
            if (autoplay) start()
        }
        setOnCompletionListener { onIsPlayingChanged(false) }
        setOnErrorListener { _, what, extra ->
            onError(IOException("MediaPlayer error $what ($extra)"))
            onIsPlayingChanged(false)
            true
        }
    }

    fun setAutoplay(autoplay: Boolean) {
        this.autoplay = autoplay
    }

    /** With the controller on, a tap shows play/pause and the seek bar. */
    fun setUseController(useController: Boolean) {
        setMediaController(if (useController) MediaController(context) else null)
    }

    fun setOnIsPlayingChanged(listener: (Boolean) -> Unit) {
        onIsPlayingChanged = listener
    }

    fun setOnError(listener: (Throwable) -> Unit) {
        onError = listener
    }

    /** Plays [source] (a URI; blank stops playing); setting the source it already has changes nothing. */
    fun setSource(source: String) {
        if (source == this.source) return
        this.source = source
        mediaPlayer = null
        if (source.isBlank()) stopPlayback() else setVideoURI(Uri.parse(source))
    }

    /** CONTAIN keeps the video's aspect ratio inside the view; the others fill the space given. */
    fun setGravity(gravity: JGOImageSize) {
        if (gravity == this.gravity) return
        this.gravity = gravity
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (gravity == JGOImageSize.CONTAIN) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
        }
    }

    override fun start() {
        super.start()
        onIsPlayingChanged(true)
    }

    override fun pause() {
        super.pause()
        onIsPlayingChanged(false)
    }
}
