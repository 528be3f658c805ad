package t3

import android.net.Uri
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/** Shows the image file at [uri] (the image backend's cached file) in [view], posted to the view. */
class ImageLoadTask(private val view: SubsamplingScaleImageView, private val uri: Uri) : Runnable {
    override fun run() = view.setImage(ImageSource.uri(uri))
}
