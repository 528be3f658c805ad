/*
 * Checks how ColorParser, JGOColor and DataUri read text: which color strings parse and to what
 * channels, how alpha is scaled and clamped, and how a data URI splits into media type, file name
 * and decoded bytes.
 */
package com.calreren.sdk.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ColorAndDataUriTest {
    @Test fun colorParsingAcceptsHexAndTransparentOnly() {
        // Eight hex digits are read as RRGGBBAA, so the last pair 80 gives alpha 128.
        val red = ColorParser.parse("#FF000080")!!
        assertEquals(listOf(255, 0, 0, 128), listOf(red.red(), red.green(), red.blue(), red.alpha()))
        // Six digits carry no alpha, which then defaults to opaque 255.
        assertEquals(255, ColorParser.parse("#00ff00")!!.alpha())
        // The keyword is matched ignoring case and yields the shared Colors.transparent instance
        // itself.
        assertSame(Colors.transparent, ColorParser.parse("TransParent"))
        assertNull(ColorParser.parse("red"))
        assertNull(ColorParser.parse("#12345"))
        // Without the leading '#', even eight hex digits are rejected.
        assertNull(ColorParser.parse("00000000"))
        assertNull(ColorParser.parse(null))
    }

    @Test fun colorAlphaAndLightness() {
        // The factor scales 255: 0.5 gives 127.5, written 7f; factors above 1 or below 0 are
        // clamped to ff and 00.
        assertEquals("#ff00007f", JGOColor("#ff0000").withAlpha(0.5).hexCode)
        assertEquals("#ff0000ff", JGOColor("#ff000000").withAlpha(3.0).hexCode)
        assertEquals("#ff000000", JGOColor("#ff0000").withAlpha(-1.0).hexCode)
        assertEquals(0.5f, JGOColor("#FF0000").lightness())
        assertEquals(1f, Colors.white.lightness())
    }

    @Test fun dataUriDecodesBase64AndPercentText() {
        // Scheme, flag and media type match in any case, the type is lowercased, and the filename
        // parameter is percent-decoded.
        val image = DataUri.parse("DATA:image/PNG;filename=a%20b.png;BASE64,aGk/Pz4+")!!
        assertEquals("image/png", image.mime)
        assertEquals("a b.png", image.fileName)
        assertArrayEquals("hi??>>".toByteArray(), image.data)

        // With no media type the default is text/plain; the first comma splits header from data,
        // so later commas, plain or %2C, stay in the text.
        val text = DataUri.parse("data:,a%2Cb,c%20d")!!
        assertEquals("text/plain", text.mime)
        assertNull(text.fileName)
        assertEquals("a,b,c d", text.data.decodeToString())

        // a first fragment with '=' is a parameter, so the mime type stays text/plain
        assertEquals("text/plain", DataUri.parse("data:charset=utf-8,x")!!.mime)
    }

    @Test fun dataUriRejectsOtherText() {
        assertNull(DataUri.parse("http://example.com/a,b"))
        // A base64 flag with no comma and no data is rejected.
        assertNull(DataUri.parse("data:text/plain;base64"))
    }
}
