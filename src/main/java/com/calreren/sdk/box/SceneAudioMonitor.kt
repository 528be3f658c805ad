/*
 * Keeps one audio player for each loaded scene by watching the scene lifecycle monitor. A player
 * is created when a scene loads, paused when it is detached, and released and dropped when it
 * unloads.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.Reports
import com.calreren.sdk.infra.SceneLifecycleMonitor
import com.calreren.sdk.util.Threads
import com.calreren.sdk.util.observe
import java.util.LinkedHashMap

internal class SceneAudioMonitor(
    sceneLifecycleMonitor: SceneLifecycleMonitor,
    lifecycleEvents: LifecycleEvents,
    audioManager: JGOAudioManager,
    reports: Reports,
    threads: Threads
) {
    /**
     * Scene does not override equals, so each player is keyed by scene identity.
     */
    private val audioPlayers = LinkedHashMap<Scene, JGOAudioPlayer>()

    init {
        sceneLifecycleMonitor.sceneLoaded.observe { scene ->
            audioPlayers[scene] = JGOAudioPlayer(scene, lifecycleEvents, audioManager, reports, threads)
        }

        sceneLifecycleMonitor.sceneUnloaded.observe { scene ->
            audioPlayers.remove(scene)?.release()
        }

        sceneLifecycleMonitor.sceneDetached.observe { scene ->
            audioPlayers[scene]?.pause()
        }
    }
}
