/*
 * Loads a URL box's image into a Compose state as an ImageBitmap. With CONTAIN gravity the bitmap
 * is sized to fit the box's maximum constraints; with any other gravity it is sized by
 * imageScaleFor.
 */
package com.calreren.sdk.android.ui.compose

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.request.ImageRequest
import com.calreren.sdk.box.AbstractBox
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.box.UrlData
import com.calreren.sdk.ui.compose.ImageComposeState2
import kotlin.math.max
import kotlin.math.roundToInt

internal class ImageBitmapLoader(
    private val context: Context,
    private val src: AbstractBox,
    private val loader: ImageLoader,
    private val state: ImageComposeState2,
    private val density: Density,
    private val boxScope: BoxWithConstraintsScope
) {
    /**
     * Suspends until the loader finishes, then writes to target once. A null drawable leaves
     * target null.
     */
    suspend fun load(target: MutableState<ImageBitmap?>) {
        val request = ImageRequest.Builder(context).apply {
            data((src as UrlData).path)
        }
        val drawable: Drawable? = loader.execute(request.build()).drawable
        target.value = drawable?.let { drawable: Drawable ->
            if (state.gravity.value == JGOImageGravity.CONTAIN) {
                var drawableSize = IntSize(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )

                // The box's maximum width and height, converted from dp to whole pixels with the
                // current density.
                val boxScopeSize = with(density) {
                    IntSize(
                        boxScope.maxWidth.roundToPx(),
                        boxScope.maxHeight.roundToPx()
                    )
                }

                // Scale the drawable down or up so that it fits inside the box
                if (drawableSize.width != 0 &&
                    drawableSize.height != 0 &&
                    boxScopeSize.width != 0 &&
                    boxScopeSize.height != 0 &&
                    drawableSize != boxScopeSize
                ) {
                    // The larger of the two ratios wins, so both sides fit and the aspect ratio is
                    // kept. For example, 400x200 in a 200x200 box gives max(2, 1) = 2 and becomes
                    // 200x100. A smaller drawable, 50x100, gives max(0.25, 0.5) = 0.5 and grows to
                    // 100x200.
                    val factor = max(
                        drawableSize.width * 1f / boxScopeSize.width,
                        drawableSize.height * 1f / boxScopeSize.height
                    )

                    // toInt truncates, so the result can be a pixel short of the box edge.
                    drawableSize = IntSize(
                        (drawableSize.width / factor).toInt(),
                        (drawableSize.height / factor).toInt(),
                    )
                }

                drawable.toBitmap(
                    width = drawableSize.width,
                    height = drawableSize.height
                )
            } else {
                // The intrinsic size is multiplied by this scale and rounded, so 33x20 at a scale
                // of 2 gives 66x40.
                val scale = imageScaleFor(density, (src as UrlData).path)
                drawable.toBitmap(
                    (drawable.intrinsicWidth * scale).roundToInt(),
                    (drawable.intrinsicHeight * scale).roundToInt(),
                )
            }
        }?.asImageBitmap()
    }
}
