/*
 * Shows a zoomable, subsampled image bound to a view model. A single tap goes to the model. When
 * the image becomes ready, or its scale or center changes, the screen position of the source's
 * top-left corner and the scale are reported in dp. Once the image loads, its size is reported,
 * with width and height swapped for 90 and 270 degree orientations. restoreViewport reverses the
 * reported values into a scale and center, and setImageSource loads only URL sources through the
 * image loader.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import dc.ImageLoader
import kc.TextMeasurer
import kc.ZoomableImageViewModel
import sb.DetectorTouchListener
import sb.ViewportRestoreTask
import t3.ImageLoadTask
import ub.ImageSource
import xb.AppContainer

internal class JGOZoomableImageView(
    context: Context,
    var viewModel: ZoomableImageViewModel,
    private val imageLoader: ImageLoader,
) : SubsamplingScaleImageView(context) {
    private val converter: TextMeasurer = AppContainer.instance().converter

    init {
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true consumes the tap. GestureDetector confirms a single tap only after
            // the double-tap window passes, so a double tap does not also call onTap.
            override fun onSingleTapConfirmed(e: MotionEvent) = true.also {
                viewModel.onTap()
            }
        })
        setOnTouchListener(DetectorTouchListener(gestureDetector))
        setOnImageEventListener(object : OnImageEventListener {
            override fun onReady() {
                // report where the source's top-left corner sits on screen, and the current scale
                sourceToViewCoord(0f, 0f)?.apply {
                    viewModel.setViewport(converter.toDp(x), converter.toDp(y), converter.toDp(scale))
                }
            }

            override fun onImageLoaded() {
                if (appliedOrientation == 90 || appliedOrientation == 270) {
                    // image is rotated sideways, so width and height swap
                    viewModel.setImageSize(sHeight, sWidth)
                } else {
                    viewModel.setImageSize(sWidth, sHeight)
                }
            }

            override fun onPreviewLoadError(e: Exception) {
            }

            override fun onImageLoadError(e: Exception) {
            }

            override fun onTileLoadError(e: Exception) {
            }

            override fun onPreviewReleased() {
            }
        })

        setOnStateChangedListener(object : OnStateChangedListener {
            override fun onScaleChanged(newScale: Float, origin: Int) = updateViewport()
            override fun onCenterChanged(newCenter: PointF, origin: Int) = updateViewport()

            private fun updateViewport() {
                // sourceToViewCoord returns null when no coordinates are available yet, and then
                // nothing is reported.
                sourceToViewCoord(0f, 0f)?.apply {
                    viewModel.setViewport(converter.toDp(x), converter.toDp(y), converter.toDp(scale))
                }
            }
        })
    }

    fun restoreViewport(x: Float, y: Float, scale: Float) {
        if (isReady) {
            // This reverses the reported viewport: screen origin = width/2 − centerX·scale, so
            // centerX = (width/2 − x)/scale. For example, width 1000 px, x 100 px and scale 2 give
            // centerX (500 − 100)/2 = 200 source px. The scale goes through toPx just as it went
            // through toDp when reported.
            val dens = converter.toPx(scale)
            setScaleAndCenter(dens, PointF((width / 2f - converter.toPx(x)) / dens, (height / 2f - converter.toPx(y)) / dens))
        } else {
            // Until the view is ready, the same arguments are posted as a task to the view's
            // message queue instead of being applied.
            post(ViewportRestoreTask(this, x, y, scale))
        }
    }

    fun setImageSource(source: ImageSource) {
        // clear runs for every source, so a non-URL source clears the loader for this view and
        // then loads nothing.
        imageLoader.clear(this)
        if (source !is ImageSource.Url) {
            return
        }
        imageLoader.load(this, source.url) { result ->
            result.onSuccess {
                // A success is applied through a posted task, not inside the callback. A failure
                // is only printed.
                post(ImageLoadTask(this, it))
            }
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}
