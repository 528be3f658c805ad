package com.calreren.sdk.infra

import android.content.Context
import android.media.MediaPlayer

internal class SoundPlayer2(private val appContext: Context) {

    /**
     * At most one MediaPlayer reference is held; it starts as null.
     */
    private var player: MediaPlayer? = null

}
