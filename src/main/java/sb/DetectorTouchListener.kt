package sb

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Hands each touch of a view to [detector] too (the zoomable image view's taps) and leaves it to
 * the view itself, which pans and zooms with it.
 */
class DetectorTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return false
    }
}
