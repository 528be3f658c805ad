package ub

/**
 * Where the zoomable image box's image comes from, as its view takes it: still unknown (or no URL),
 * or a URL. (It is ui/compose's ImageSource of the image box, which a typealias could not stand
 * for: the view names its nested Url.)
 */
sealed class ImageSource {
    object Loading : ImageSource()

    data class Url(val url: String) : ImageSource()
}
