package sb

import com.calreren.sdk.android.ui.view.JGOZoomableImageView

/** Restores the zoomable image [view]'s viewport once its image is ready, posted there. */
internal class ViewportRestoreTask(
    private val view: JGOZoomableImageView,
    private val x: Float,
    private val y: Float,
    private val scale: Float,
) : Runnable {
    override fun run() = view.restoreViewport(x, y, scale)
}
