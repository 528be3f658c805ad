/*
 * Shows a video in a full-screen dialog and suspends the caller until the dialog is dismissed. The
 * dismiss listener resumes the coroutine, and cancelling the coroutine dismisses the dialog. A
 * closable item gets a back toolbar, playback controls and back-key cancel. Otherwise the dialog
 * closes itself once playback stops after having started.
 */
package com.calreren.sdk.android.ui.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.R as AppCompatR
import androidx.appcompat.widget.Toolbar
import com.google.android.material.R.style.Theme_MaterialComponents_NoActionBar
import com.calreren.sdk.R
import com.calreren.sdk.box.AppActions
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.box.JGOImageSize
import com.calreren.sdk.infra.JGOLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object JGOFullScreenVideoDialog {
    @SuppressLint("InflateParams")
    suspend fun await(
        context: Context,
        item: AppActions.Video,
        audio: JGOAudio,
        logger: JGOLogger
    ) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.jgo_video_player, null, false)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(AppCompatR.drawable.abc_ic_ab_back_material)
            val video = view.findViewById<JGOVideoView>(R.id.video)

            val dialog = Dialog(context, Theme_MaterialComponents_NoActionBar)
            dialog.setContentView(view)
            dialog.setCancelable(item.closable)
            dialog.setOnDismissListener { continuation.resume(Unit) }
            continuation.invokeOnCancellation { dialog.dismiss() }
            toolbar.visibility = if (item.closable) View.VISIBLE else View.GONE
            toolbar.setNavigationOnClickListener { dialog.dismiss() }

            var startedPlaying = false
            video.setGravity(JGOImageSize.CONTAIN)
            // Volume is set from the sound setting once, when the dialog opens.
            video.player.volume = if (audio.isSoundOn) 1f else 0f
            video.setAutoplay(true)
            video.setUseController(item.closable)
            video.setOnIsPlayingChanged { isPlaying ->
                if (isPlaying) {
                    startedPlaying = true
                } else if (startedPlaying && !item.closable) {
                    dialog.dismiss()
                }
            }
            video.setOnError { error ->
                logger.logError("JGOFullScreenVideoDialog", error) {
                    "Can't play video: ${item.source}"
                }
                // Treating an error as a start lets the next not-playing report dismiss a
                // non-closable dialog, which has no toolbar and cannot be cancelled.
                startedPlaying = true
            }

            dialog.show()
            // The source is set only after the dialog is shown; autoplay then starts playback.
            video.setSource(item.source)
        }
    }
}
