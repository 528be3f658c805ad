/*
 * Renders the data string as a barcode bitmap with ZXing at the view's size and tints it with a
 * colour filter. renderBarcode encodes data in the chosen format, inverts the bit matrix, turns it
 * into black and white pixels and shows the resulting bitmap; onSizeChanged and update call it
 * again. Setting format or data alone does not redraw. setColor installs a ColorMatrix filter that
 * keeps the white bar pixels in the given colour over a transparent background.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import androidx.appcompat.widget.AppCompatImageView
import com.calreren.sdk.util.ColorUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.calreren.sdk.box.JGOBarcodeFormat
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.SdkDelegateLocator
import com.calreren.sdk.infra.report
import com.calreren.sdk.util.JGOColor

internal class BarcodeImageView(context: Context) : AppCompatImageView(context, null) {
    /**
     * Neither this nor data triggers a redraw when set; call update, or wait for a size change, to
     * encode again.
     */
    var format: JGOBarcodeFormat = JGOBarcodeFormat.QR

    var data: String = ""

    @Suppress("TooGenericExceptionCaught")
    fun renderBarcode() {
        // Width and height are 0 before layout, and blank data has nothing to encode, so both
        // cases clear the image instead of encoding.
        if (width == 0 || height == 0 || data.isBlank()) {
            setImageDrawable(null)
            return
        }

        val bc: BitMatrix
        try {
            // The when must cover every JGOBarcodeFormat value because it is used as an
            // expression, so a new enum value needs a branch here.
            bc = MultiFormatWriter().encode(
                data,
                when (format) {
                    JGOBarcodeFormat.QR -> BarcodeFormat.QR_CODE
                    JGOBarcodeFormat.CODE_39 -> BarcodeFormat.CODE_39
                    JGOBarcodeFormat.CODE_93 -> BarcodeFormat.CODE_93
                    JGOBarcodeFormat.CODE_128 -> BarcodeFormat.CODE_128
                    JGOBarcodeFormat.UPC_A -> BarcodeFormat.UPC_A
                    JGOBarcodeFormat.UPC_E -> BarcodeFormat.UPC_E
                    JGOBarcodeFormat.ITF -> BarcodeFormat.ITF
                    JGOBarcodeFormat.EAN_8 -> BarcodeFormat.EAN_8
                    JGOBarcodeFormat.EAN_13 -> BarcodeFormat.EAN_13
                    JGOBarcodeFormat.PDF_417 -> BarcodeFormat.PDF_417
                    JGOBarcodeFormat.CODABAR -> BarcodeFormat.CODABAR
                    JGOBarcodeFormat.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
                    JGOBarcodeFormat.AZTEC -> BarcodeFormat.AZTEC
                },
                width,
                height
            )
        } catch (e: ArrayIndexOutOfBoundsException) {
            // The three narrower catches go to reportContent and clear the image. They must stay
            // above the RuntimeException catch, because two of them are its subclasses and would
            // otherwise be handled there.
            SdkDelegateLocator.config.logger.reportContent(e)
            setImageDrawable(null)
            return
        } catch (e: IllegalArgumentException) {
            SdkDelegateLocator.config.logger.reportContent(e)
            setImageDrawable(null)
            return
        } catch (e: WriterException) {
            SdkDelegateLocator.config.logger.reportContent(e)
            setImageDrawable(null)
            return
        } catch (e: RuntimeException) {
            // Any other runtime failure is reported at ERROR severity, and the image is then
            // cleared in the same way.
            SdkDelegateLocator.config.logger.report(JGOLogger.ReportedError.Severity.ERROR, e)
            setImageDrawable(null)
            return
        }

        // we need to invert the values
        for (x in 0 until bc.width) {
            for (y in 0 until bc.height) {
                if (bc[x, y]) {
                    bc.unset(x, y)
                } else {
                    bc.set(x, y)
                }
            }
        }

        // After the inversion the bars are unset and map to WHITE, while the background maps to
        // BLACK; setColor's filter depends on this. Pixels are stored row by row: with width 200,
        // pixel (3, 2) is at index 403.
        val pixels = IntArray(bc.width * bc.height)
        for (y in 0 until bc.height) {
            val offset = y * bc.width
            for (x in 0 until bc.width) {
                pixels[offset + x] = if (bc.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        // The bitmap takes the matrix's dimensions, not the view's, and setPixels copies the whole
        // array with a stride equal to the matrix width.
        setImageBitmap(
            Bitmap.createBitmap(bc.width, bc.height, Bitmap.Config.ARGB_8888).apply {
                setPixels(pixels, 0, bc.width, 0, 0, bc.width, bc.height)
            }
        )
    }

    /** The renderer's name for [renderBarcode]: draws the barcode again with the format and data set. */
    fun update() = renderBarcode()

    /**
     * Encodes again on every size change, which is also the first point where width and height are
     * non-zero after layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        renderBarcode()
    }

    /**
     * The colour's alpha is never read. For (255, 0, 0), r = 1 and g = b = 0, so a white pixel
     * becomes opaque red and a black pixel gets alpha 0.
     */
    fun setColor(color: JGOColor) {
        val col = ColorUtils.toColorInt(color)
        val r = (Color.red(col) / 255f)
        val g = (Color.green(col) / 255f)
        val b = (Color.blue(col) / 255f)
        // alpha is taken from the red channel, so white pixels get the color and black ones turn transparent
        val matrix = ColorMatrix(
            floatArrayOf(
                r, 0f, 0f, 0f, 0f,
                0f, g, 0f, 0f, 0f,
                0f, 0f, b, 0f, 0f,
                1f, 0f, 0f, 0f, 0f
            )
        )
        colorFilter = ColorMatrixColorFilter(matrix)
    }
}
