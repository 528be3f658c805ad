/*
 * Plays a cached audio file through the audio player of the scene that owns the action. The file
 * name is looked up in the eager file cache under the AUDIO scope. A blank name or a cache miss
 * ends the call after an optional log. The scene player's lock guards both creating its sound
 * player and the play call.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.network.JGOEagerFileCache

class JGOADPlayAudio(val params: ActionParams) : Action {

    enum class Parameters {
        AUDIO_FILE_NAME,
        PLAY_COUNT,
    }

    override suspend fun perform(ctx: ActionContext) {
        val filename = params.value(Parameters.AUDIO_FILE_NAME).asString()
        if (filename.isNullOrBlank()) {
            if (ctx.logger.isLoggable()) {
                ctx.logger.debug("JGOADPlayAudio", null) { "Missing audio filename parameter" }
            }
            return
        }

        val player = params.box.scene.audioPlayer

        val resourcePath = ctx.eagerFileCache.pathFor(filename, JGOEagerFileCache.Scope.AUDIO)
        if (resourcePath.isNullOrBlank()) {
            if (ctx.logger.isLoggable()) {
                ctx.logger.verbose("JGOADPlayAudio") { "Skipping playback, not found in cache: $filename" }
            }
            return
        }

        val count = playCount
        // A play count of 0 plays nothing, and a missing count means 1. toString shows any
        // negative count as loop.
        if (count != 0) {
            // Create the underlying player on first use unless the scene player was released
            player.lock.lock()
            try {
                if (!player.isDestroyed && player.soundPlayer == null) {
                    val newPlayer = player.soundPoolFactory.create()
                    // A new player starts muted when sound is off at the time it is created.
                    newPlayer.setVolume(if (player.audio.isSoundOn) 1.0f else 0.0f)
                    player.soundPlayer = newPlayer
                }
            } finally {
                player.lock.unlock()
            }
            // The lock is taken again for playback. A null soundPlayer, from a released scene
            // player, silently skips it.
            player.lock.lock()
            try {
                player.soundPlayer?.play(count, resourcePath)
            } finally {
                player.lock.unlock()
            }
        }
    }

    /**
     * Falls back to 1 when the PLAY_COUNT slot gives no Int.
     */
    val playCount: Int
        get() = params.value(JGOADPlayAudio.Parameters.PLAY_COUNT).asInt() ?: 1

    override fun toString(): String = buildString {
        append(JGOActionType.PLAY_AUDIO.name)
        append(">filename=")
        append(params.value(Parameters.AUDIO_FILE_NAME).asString())
        append(",playCount=")
        append(if (playCount >= 0) playCount else "loop")
    }

    companion object
}
