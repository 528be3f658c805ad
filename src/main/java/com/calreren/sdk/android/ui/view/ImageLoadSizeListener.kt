/*
 * Turns an image's original pixel size into a load request on the view. It first reports the size
 * to the view's listener and drops any earlier request for the view. It then either asks for a
 * bitmap scaled to screen density, or passes the source to the loader. The loader gets a scaled
 * size in NATURAL mode and no size otherwise.
 */
package com.calreren.sdk.android.ui.view

import com.calreren.sdk.box.JGOImageSize
import com.calreren.sdk.images.ImageInfo.ImageSize
import kotlin.math.roundToInt

// Receives the original image size and loads the image at the matching display size
internal class ImageLoadSizeListener(
    private val imageView: JGOImageView,
    private val imageSource: String
) : (width: Int, height: Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        imageView.listener?.onImageSize(width, height)
        // Cancelling before the new load starts means only the request made here remains for this
        // view.
        imageView.imageLoader.cancel(imageView)
        if (imageView.requiresBitmap()) {
            // Screen density relative to the scale of the image source
            val scaleMultiplier = imageView.resources.displayMetrics.density / JGOImageView.imageScale(imageSource)
            // Example: a 100x50 image at density 2.0 whose source has imageScale 1 gives 200x100.
            // With imageScale 2 it stays 100x50.
            val desiredWidth = (width * scaleMultiplier).roundToInt()
            val desiredHeight = (height * scaleMultiplier).roundToInt()
            imageView.imageLoader.loadBitmap(
                view = imageView,
                imageSource = imageSource,
                size = desiredWidth to desiredHeight,
                result = LoadImageFromUrlResultListener(imageView)
            )
        } else {
            val size: Pair<Int, Int>?
            if (imageView.sizeMode == JGOImageSize.NATURAL) {
                // Screen density relative to the scale of the image source
                val scaleMultiplier = imageView.resources.displayMetrics.density / JGOImageView.imageScale(imageSource)
                val desiredWidth = (width * scaleMultiplier).roundToInt()
                val desiredHeight = (height * scaleMultiplier).roundToInt()
                size = desiredWidth to desiredHeight
            } else {
                // Outside NATURAL mode the loader gets no size. The layout params become the fixed
                // size instead, and these may be the MATCH_PARENT or WRAP_CONTENT constants rather
                // than pixels.
                size = null
                imageView.fixedSize = ImageSize(
                    width = imageView.layoutParams.width,
                    height = imageView.layoutParams.height
                )
            }
            imageView.imageLoader.load(
                view = imageView,
                imageSource = imageSource,
                size = size
            )
        }
    }
}
