/*
 * Holds the scene's audio state: the audio manager, a sound pool factory, a readiness flag, an
 * optional sound pool and a lock. Construction immediately subscribes an observer to the audio
 * listeners and a RootSceneObserver to lifecycle events. Both go through the given subscriptions,
 * so events can arrive as soon as the object exists.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.RootSceneObserver
import com.calreren.sdk.infra.ObservableState
import com.calreren.sdk.infra.SoundPlayer
import com.calreren.sdk.infra.SoundPoolFactory
import com.calreren.sdk.util.Subscriptions
import com.calreren.sdk.util.Threads

class SceneAudioPlayer(
    lifecycleEvents: ObservableState,
    audio: AudioManager,
    val soundPoolFactory: SoundPoolFactory,
    threads: Threads,
    subscriptions: Subscriptions
) {
    val audio = audio
    /**
     * Starts false; the code shown never sets it.
     */
    var ready = false
    /**
     * Stays null until some other code assigns a pool.
     */
    var soundPool: SoundPlayer? = null
    val lock = Lock()

    companion object {}

    init {
        val audioObserver = SceneAudioPlayerObserver(
            this,
        )
        subscriptions.subscribe(audio.listeners, audioObserver)

        subscriptions.subscribeLifecycle(lifecycleEvents, RootSceneObserver(this, 4))
    }
}
