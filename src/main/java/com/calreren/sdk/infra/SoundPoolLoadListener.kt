package com.calreren.sdk.infra

import android.media.SoundPool

/** Tells [player]'s load events the id of each sample [pool] has loaded. */
class SoundPoolLoadListener(
    private val pool: SoundPool,
    private val player: AndroidSoundPool,
) : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        // 0 is success; a failed load never plays, so it is not told.
        if (soundPool === pool && status == 0) {
            player.loadEvents.emit(sampleId)
        }
    }
}
