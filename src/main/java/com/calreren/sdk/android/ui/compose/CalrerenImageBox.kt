/*
 * Renders a remote image in Compose from state held by an image view model and reports the image's
 * pixel size back to that model. Each recomposition picks a painter from the current source and
 * maps the position and size settings onto Compose alignment and scaling. For a URL source, it
 * also starts a fetch keyed on that URL whose width and height go to setImageSize. While the state
 * reports itself hidden, only LinkedView is emitted.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import coil.compose.LocalImageLoader
import coil.compose.rememberAsyncImagePainter
import androidx.compose.ui.platform.LocalContext
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOImageSize
import com.calreren.sdk.ui.compose.LinkedView
import com.calreren.sdk.ui.ImageViewModel
import com.calreren.sdk.ui.compose.ImageBoxState
import com.calreren.sdk.ui.compose.ImageSource

@Composable
fun CalrerenImageBox(viewModel: ImageViewModel) {
    // Keyed on the view model, so the state is built and attached once per model instance and
    // rebuilt only when a different model is passed in.
    val state = remember(viewModel) { ImageBoxState(viewModel).also { viewModel.attachState(it) } }
    if (state.isVisible()) {
        // Both Loading and null give an unspecified color painter, so no image is drawn until a
        // URL source arrives.
        val painter =
            when (val model = state.source.value) {
                is ImageSource.Loading -> ColorPainter(Color.Unspecified)
                is ImageSource.Url ->
                    rememberAsyncImagePainter(
                        model = model.url,
                        imageLoader = LocalImageLoader.current,
                    )
                null -> ColorPainter(Color.Unspecified)
            }

        Image(
            painter = painter,
            contentDescription = "",
            modifier = state.modifier(),
            alignment =
                when (state.position.value) {
                    // Start and End alignments follow layout direction, so LEFT and RIGHT
                    // positions swap sides in right-to-left layouts.
                    JGOImageBox.ImagePosition.TOP_LEFT -> Alignment.TopStart
                    JGOImageBox.ImagePosition.TOP -> Alignment.TopCenter
                    JGOImageBox.ImagePosition.TOP_RIGHT -> Alignment.TopEnd
                    JGOImageBox.ImagePosition.LEFT -> Alignment.CenterStart
                    JGOImageBox.ImagePosition.CENTER -> Alignment.Center
                    JGOImageBox.ImagePosition.RIGHT -> Alignment.CenterEnd
                    JGOImageBox.ImagePosition.BOTTOM_LEFT -> Alignment.BottomStart
                    JGOImageBox.ImagePosition.BOTTOM -> Alignment.BottomCenter
                    JGOImageBox.ImagePosition.BOTTOM_RIGHT -> Alignment.BottomEnd
                },
            contentScale =
                when (state.size.value) {
                    // NATURAL draws at intrinsic size without scaling, COVER fills and crops,
                    // CONTAIN fits inside the bounds, and STRETCH ignores the aspect ratio.
                    JGOImageSize.NATURAL -> ContentScale.None
                    JGOImageSize.COVER -> ContentScale.Crop
                    JGOImageSize.CONTAIN -> ContentScale.Fit
                    JGOImageSize.STRETCH -> ContentScale.FillBounds
                },
        )
        val imageFetcher = ImageFetcher(LocalImageLoader.current, LocalContext.current)
        // The effect is keyed on the URL, so a new URL cancels the running fetch and starts
        // another, while recompositions with the same URL do not fetch again.
        when (val source = state.source.value) {
            is ImageSource.Url ->
                LaunchedEffect(source.url) {
                    // Fetch the image dimensions and hand them to the view model; failures are ignored.
                    try {
                        val response = imageFetcher.fetch(source.url)
                        viewModel.setImageSize(response.width, response.height)
                    } catch (ex: Throwable) {
                    }
                }
            else -> {}
        }
    }

    LinkedView(viewModel)
}
