/*
 * Fetches an image's original size from the shared image cache and passes width and height to
 * onSuccess. The view's fetchJob is cleared on every exit: on success, on a logged failure, and
 * before a cancellation is rethrown.
 */
package com.calreren.sdk.android.ui.view

import com.calreren.sdk.images.ImageInfo.ImageSize
import com.calreren.sdk.services.AppServices
import java.util.concurrent.CancellationException

internal class FetchOriginalImageSizeTask(
    private val imageView: JGOImageView,
    private val imageSource: String,
    private val onSuccess: (width: Int, height: Int) -> Unit
) {
    suspend fun run() {
        val imageSize: ImageSize
        try {
            imageSize = AppServices.current().imageCache.fetch(imageSource)
        } catch (ce: CancellationException) {
            imageView.fetchJob = null
            throw ce
        } catch (t: Throwable) {
            AppServices.current().logger.logWarning(
                JGOImageView.TAG,
                t,
                ImageSourceErrorMessage(imageSource)
            )
            imageView.fetchJob = null
            return
        }
        imageView.fetchJob = null
        onSuccess(imageSize.width, imageSize.height)
    }
}
