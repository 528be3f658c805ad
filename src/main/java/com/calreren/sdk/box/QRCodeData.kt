/*
 * Holds QR code text with a width and height, printed by toString.
 */
package com.calreren.sdk.box

data class QRCodeData(val text: String, val width: Int, val height: Int) : AbstractBox() {
    override fun toString(): String = "QRCode(text=$text, width=$width, height=$height)"
}
