/*
 * Looks up an image's size through the SDK's asset loader and reports its width and height to the
 * callback. The callback runs only when loading succeeds.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.box.AbstractBox
import com.calreren.sdk.box.UrlData
import com.calreren.sdk.infra.SdkDelegate
import com.calreren.sdk.infra.config
import kotlin.coroutines.cancellation.CancellationException

internal class NaturalImageSizeLoader(
    private val src: AbstractBox,
    private val onNaturalSizeDetermined: (Int, Int) -> Unit
) {
    suspend fun load() {
        try {
            val assetLoader = SdkDelegate.config.assetLoader
            assetLoader.runCatching {
                load((src as UrlData).path, true)
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()?.let {
                onNaturalSizeDetermined(it.width, it.height)
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // Failures are ignored
        }

    }
}
