package com.calreren.sdk.infra

import android.content.Context

/** Plays a scene's sounds: `AndroidSoundPool` through the platform's SoundPool. */
interface SoundPlayer {
    /** Plays the file at [path] [loops] times, or without end when [loops] is negative. */
    fun play(loops: Int, path: String)

    /** The volume of the sounds playing and of those played later, from 0 to 1. */
    fun setVolume(volume: Float)

    fun pause()

    fun resume()

    /** Stops the sounds playing. */
    fun stop()

    /** Frees the player; it plays nothing after. */
    fun release()
}

/** Makes a scene's sound player when it first plays a sound. */
fun interface SoundPoolFactory {
    fun create(): SoundPlayer
}

/** What a sound pool belongs to: the app (NotificationSoundPlayer holds the app's Context too). */
typealias SoundOwner = Context
