/*
 * Composable body of an image layer. It loads the source bitmap asynchronously and sizes a Canvas
 * from that bitmap and the repeat flags. ImageRepeatDrawer then paints the bitmap into that
 * Canvas.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import coil.compose.LocalImageLoader
import com.calreren.sdk.box.JGOImageBox.ImageRepeat
import com.calreren.sdk.box.QRCodeData
import com.calreren.sdk.box.UrlData
import com.calreren.sdk.ui.compose.ImageComposeState2
import com.calreren.sdk.ui.compose.toAlignment

internal class ImageLayerContent(
    private val state: ImageComposeState2,
    private val repeat: ImageRepeat
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        val loader = LocalImageLoader.current
        val context = composer.consume(LocalContext)
        val density = LocalDensity.current
        // produceState starts with null and reruns the loader whenever the source, gravity,
        // density or scope changes. QR-code and missing sources produce no state.
        val imageState = when (val source = state.source.value) {
            is QRCodeData -> null
            is UrlData -> produceState<ImageBitmap?>(null, source, state.gravity.value, density, scope) {
                ImageBitmapLoader(
                    context,
                    source,
                    loader,
                    state,
                    density,
                    scope
                ).load(this)
            }
            null -> null
        }
        // Nothing is drawn while the bitmap is still loading or when there is none.
        val imageBitmap = imageState?.value ?: return
        val alignment = state.position.value.toAlignment()
        // Alignment comes from the state's position and applies inside the enclosing
        // BoxWithConstraints.
        val alignedModifier = with(scope) { Modifier.align(alignment) }
        // A repeating axis fills the box. A non-repeating axis is exactly one bitmap wide, with
        // the pixel width converted to dp.
        val widthModifier = if (repeat.repeatX) {
            alignedModifier.fillMaxWidth()
        } else {
            alignedModifier.width(with(density) { imageBitmap.width.toDp() })
        }

        // Height follows the same rule as width, using repeatY and the bitmap height.
        Canvas(
            modifier = if (repeat.repeatY) {
                widthModifier.fillMaxHeight()
            } else {
                widthModifier.height(with(density) { imageBitmap.height.toDp() })
            },
            onDraw = ImageRepeatDrawer(imageBitmap, repeat)
        )
    }
}
