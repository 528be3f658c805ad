/*
 * Holds a scene's optional sound player and keeps it in step with app state: the audio enabled
 * flag sets its volume to 1 or 0, and view start and stop resume or pause playback. Both hooks are
 * registered on the given lifecycle, so they end once that lifecycle is disposed. Every access to
 * soundPlayer in this class takes lock first.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.Lock
import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.SoundPlayer
import com.calreren.sdk.infra.SoundPoolFactory
import com.calreren.sdk.util.Disposables

class JGOSceneAudioPlayer(
    lifecycleEvents: LifecycleEvents,
    val audio: JGOAudio,
    val soundPoolFactory: SoundPoolFactory,
    lifecycle: Disposables,
) {
    /**
     * Read and replaced under lock.
     */
    var soundPlayer: SoundPlayer? = null
    val lock = Lock()
    /**
     * The owning scene sets this during teardown, at the same point where it releases and clears
     * soundPlayer.
     */
    var isDestroyed = false

    init {
        lifecycle.observe(audio.enabled) { enabled ->
            lock.lock()
            try {
                soundPlayer?.setVolume(if (enabled) 1f else 0f)
            } finally {
                lock.unlock()
            }
        }
        lifecycle.register(
            events = lifecycleEvents,
            handler = object : AppLifecycleListener() {
                override fun onViewStarted() {
                    lock.lock()
                    try {
                        soundPlayer?.resume()
                    } finally {
                        lock.unlock()
                    }
                }

                override fun onViewStopped() {
                    lock.lock()
                    try {
                        soundPlayer?.pause()
                    } finally {
                        lock.unlock()
                    }
                }
            },
        )
    }

    companion object
}
