/*
 * Draw callback that fills the canvas with the bitmap through a BitmapShader. The shader tiles the
 * bitmap along each axis where repeating is enabled.
 */
package com.calreren.sdk.android.ui.compose

import android.graphics.BitmapShader
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toAndroidTileMode
import com.calreren.sdk.box.JGOImageBox.ImageRepeat

internal class ImageRepeatDrawer(
    private val imageBitmap: ImageBitmap,
    private val repeat: ImageRepeat
) : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        val paint = Paint().also { it.asFrameworkPaint().isAntiAlias = true }
        // Decal draws the bitmap once and leaves the area beyond it transparent. Repeated tiles
        // the bitmap endlessly along that axis.
        val sx = if (repeat.repeatX) TileMode.Repeated else TileMode.Decal
        val sy = if (repeat.repeatY) TileMode.Repeated else TileMode.Decal
        canvas.drawIntoCanvas {
            // drawPaint fills the whole clip with the shader. The shader's tiling therefore
            // decides what appears, starting at the canvas origin.
            it.nativeCanvas.drawPaint(
                paint.asFrameworkPaint().apply {
                    shader = BitmapShader(
                        imageBitmap.asAndroidBitmap(),
                        sx.toAndroidTileMode(),
                        sy.toAndroidTileMode(),
                    )
                }
            )
        }
        // Clears the shader and flags on the paint once drawing finishes.
        paint.asFrameworkPaint().reset()
    }
}
