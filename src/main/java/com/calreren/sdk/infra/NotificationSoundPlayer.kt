package com.calreren.sdk.infra

import android.content.Context
import android.media.MediaPlayer

class NotificationSoundPlayer(private val appContext: Context) {

    /** The app's Context, whose assets hold the push notifications' sounds (JGOFirebaseMessaging). */
    val context: Context get() = appContext

    /**
     * At most one MediaPlayer reference is held; it starts as null.
     */
    var player: MediaPlayer? = null

}
