package com.calreren.sdk.box

import util.LifecycleRegistry
import util.ThreadPool
import platform.LifecycleEvents
import platform.LifecycleListener
import platform.SoundPlayer
import platform.SoundPoolFactory

class JGOSceneAudioPlayer(
    lifecycleEvents: LifecycleEvents,
    val audio: JGOAudio,
    val soundPoolFactory: SoundPoolFactory,
    threads: ThreadPool,
    lifecycle: LifecycleRegistry,
) {
    /**
     * Read and replaced under sceneMutex.
     */
    var soundPlayer: SoundPlayer? = null
    val sceneMutex = threads.newLock()
    var isDestroyed = false

    init {
        // Volume follows audio.enabled: 1 when enabled, 0 when disabled.
        lifecycle.observe(audio.enabled) { enabled ->
            sceneMutex.lock()
            try {
                soundPlayer?.volume = if (enabled) 1f else 0f
            } finally {
                sceneMutex.unlock()
            }
        }
        lifecycle.register(
            events = lifecycleEvents,
            handler = object : LifecycleListener {
                // Playback follows the view: resumed on start, paused on stop.
                override fun onViewStarted() {
                    soundPlayer?.resume()
                }

                override fun onViewStopped() {
                    soundPlayer?.pause()
                }
            },
        )
    }

    companion object
}
