/*
 * Plays sound files through an Android SoundPool and keeps one sample id per path, loading each
 * path once. It records the ids of started streams so that volume and stop can act on them. Sample
 * ids published on loadEvents are added to loadedIds. When play cannot start a sample that has not
 * loaded yet, it listens to loadEvents and retries once that sample's id arrives.
 */
package com.calreren.sdk.infra

import android.media.AudioManager
import android.media.SoundPool
import app.atomic.AtomicFlag
import com.calreren.sdk.util.Cancellable
import com.calreren.sdk.util.EventChannel

class AndroidSoundPool(private val owner: SoundOwner) : SoundPlayer {
    val loadEvents: EventChannel<Int> = EventChannel()
    /**
     * This tells play whether a sample that failed to start has already finished loading. If it
     * has, play gives up; if not, play waits and retries.
     */
    private val loadedIds: MutableSet<Int> = mutableSetOf<Int>().also { ids ->
        loadEvents.subscribe { sampleId -> ids.add(sampleId) }
    }
    private val soundIds: MutableMap<String, Int> = mutableMapOf()
    private val streamIds: MutableList<Int> = mutableListOf()
    /**
     * The arguments are a maximum of 16 streams at once, the music audio stream, and source
     * quality 0.
     */
    internal val pool: SoundPool =
        SoundPool(16, AudioManager.STREAM_MUSIC, 0).also { pool ->
            pool.setOnLoadCompleteListener(
                SoundPoolLoadListener(
                    pool,
                    this,
                )
            )
        }
    private var volume: Float = 1.0f

    override fun play(
        loops: Int,
        path: String,
    ) {
        val soundId = soundIds.getOrPut(path) {
            val filePath = if (path.startsWith("file:")) {
                path
                    .removePrefix("file://")
                    .removePrefix("file:")
            } else {
                null
            }
            pool.load(filePath ?: path, 1)
        }

        if (startStream(soundId, loops)) {
            return
        }
        if (soundId in loadedIds) {
            return
        }

        // The stream could not be started yet; retry on the following load events until it plays.
        val retry: (Int) -> Boolean = { sampleId ->
            sampleId == soundId && startStream(soundId, loops)
        }
        // The flag stops a second start if another matching load event arrives before the cancel
        // takes effect.
        val handled = AtomicFlag()
        var subscription: Cancellable? = null
        subscription = loadEvents.subscribe { sampleId ->
            if (!handled.isSet && retry(sampleId)) {
                handled.set()
                subscription?.cancel()
            }
        }
    }

    fun startStream(
        soundId: Int,
        loops: Int,
    ): Boolean {
        // NOTE: `-1` means "no limit" to SoundPool, and `0` plays the sound once.
        val loopsAsAndroid = if (loops < 0) -1 else loops - 1
        // A loops value of 3 gives 2, which is one play plus two repeats. Any negative value gives
        // -1.
        val streamId = pool.play(soundId, volume, volume, 0, loopsAsAndroid, 1f)
        // SoundPool.play returns 0 when no stream was started, for example while the sample is
        // still loading.
        if (streamId == 0) {
            return false
        }
        streamIds.add(streamId)
        return true
    }

    /**
     * The stored volume is used by later starts, and every stream id still in the list gets it
     * now.
     */
    override fun setVolume(volume: Float) {
        this.volume = volume
        streamIds.forEach { id ->
            pool.setVolume(id, volume, volume)
        }
    }

    override fun pause() = pool.autoPause()

    override fun resume() = pool.autoResume()

    /**
     * Only the streams started by this class are stopped. The list is cleared so that later
     * setVolume calls skip them.
     */
    override fun stop() {
        streamIds.forEach { id -> pool.stop(id) }
        streamIds.clear()
    }

    override fun release() = pool.release()
}
