// Stand-in for the camera QR scanner (on a device the camera and its barcode detector, which this
// machine does not have): it takes the camera's frames as they are given to it and decodes the
// first QR code it finds in them with ZXing.
package com.calreren.sdk.actiondata

import java.util.concurrent.CopyOnWriteArrayList
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class CameraQrScanner(val frames: MutableList<Frame> = CopyOnWriteArrayList()) : QrScanner {
    /** One camera frame: [width] x [height] ARGB pixels, row by row. */
    class Frame(val width: Int, val height: Int, val pixels: IntArray)

    override suspend fun scan(): String? = frames.firstNotNullOfOrNull { frame ->
        try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, frame.pixels)))).text
        } catch (e: NotFoundException) {
            null
        }
    }
}
