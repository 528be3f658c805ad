/*
 * Binds each video box key to its own handler, which copies one value from the box onto the
 * matching VideoBoxBinding property.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageSize
import com.calreren.sdk.box.params.JGONodeAttributeKey
import kc.VideoBoxBinding
import ub.VideoBox

internal object VideoBoxBindings : Function1<JGOViewBindings.BindingRegistrar<VideoBox, VideoBoxBinding>, Unit> {
    override fun invoke(registrar: JGOViewBindings.BindingRegistrar<VideoBox, VideoBoxBinding>) {
        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_AUTOPLAY) {
            autoplay = it.autoplay.value()
        }

        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_LOOP) {
            loop = it.loop.value()
        }

        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_CONTROLS) {
            controls = it.controls.value()
        }

        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_VOLUME) {
            // Volume is narrowed to Float for the binding.
            volume = it.volume.value().toFloat()
        }

        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_GRAVITY) {
            // Gravity arrives as a raw value and is parsed into a JGOImageSize here.
            gravity = JGOImageSize.parse(it.gravity.value())
        }

        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_SOURCE) {
            // A missing source becomes an empty string, so this handler never writes null.
            source = it.source.value() ?: ""
        }

        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_CURRENT_TIME) {
            // Current time is narrowed with toInt.
            currentTime = it.currentTime.value().toInt()
        }

        registrar.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_PLAYING) {
            playing = it.playing.value()
        }
    }
}
