package dc

import com.calreren.sdk.network.ImageBackend

/** The image backend, as the zoomable image view names it: it loads the image into a file of the cache (`load`). */
typealias ImageLoader = ImageBackend
