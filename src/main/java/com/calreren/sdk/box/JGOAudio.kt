package com.calreren.sdk.box

import com.calreren.sdk.util.EventChannel

/**
 * The app's sound setting as the players read it (the audio job's `AudioManager`, over the
 * "audioEnabled" variable, is to be it).
 */
interface JGOAudio {
    /** Whether sounds play aloud. */
    val isSoundOn: Boolean

    /** The setting, each time it changes. */
    val enabled: EventChannel<Boolean>
}
