package viewstates

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.UrlData
import com.calreren.sdk.box.ZoomableImageBox
import com.calreren.sdk.ui.compose.BoxKindState
import ub.ImageSource

/**
 * The view of a zoomable image box: its image's source, a URL, else still unknown (a box without
 * a source, or with a QR code's, shows none).
 */
internal class ZoomableImageState(viewModel: ZoomableImageBox) : BoxKindState<ZoomableImageBox>(viewModel) {
    val source = mutableStateOf<ImageSource>(ImageSource.Loading)

    /** Whether the image is drawn: while its box is shown. */
    @get:JvmName("isShown")
    val isVisible: Boolean get() = isVisible()

    override fun showKind() {
        source.value = (viewModel.imageSourceResolved as? UrlData)?.let { ImageSource.Url(it.path) } ?: ImageSource.Loading
    }
}
