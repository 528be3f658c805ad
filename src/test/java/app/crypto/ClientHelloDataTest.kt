/*
 * Builds client hello bodies byte by byte, then checks what ClientHelloData.parse reads from them
 * and which TLS alert it raises for each malformed one.
 */
package app.crypto

import org.bouncycastle.tls.ProtocolVersion
import org.bouncycastle.tls.TlsFatalAlert
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayInputStream
import java.util.Hashtable

class ClientHelloDataTest {
    /**
     * Writes version 3.3, the 32 random bytes 0 to 31, an empty session id, the suites 0x1301 and
     * 0x1302 and one compression method. An extensions block follows only when extensions are
     * given.
     */
    private fun hello(compression: Int = 0, vararg extensions: Pair<Int, ByteArray>?): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        fun u16(v: Int) { out.write(v shr 8); out.write(v and 0xff) }
        out.write(3); out.write(3)
        out.write(ByteArray(32) { it.toByte() })
        out.write(0)
        u16(4); u16(0x1301); u16(0x1302)
        out.write(1); out.write(compression)
        if (extensions.isNotEmpty()) {
            val ext = java.io.ByteArrayOutputStream()
            // Null pairs are dropped. Each extension's length is written as a zero high byte and
            // then the size as the low byte, so the data must stay under 256 bytes.
            extensions.filterNotNull().forEach { (type, data) ->
                ext.write(type shr 8); ext.write(type and 0xff); ext.write(0); ext.write(data.size); ext.write(data)
            }
            u16(ext.size()); out.write(ext.toByteArray())
        }
        return out.toByteArray()
    }

    private fun parse(bytes: ByteArray) = ClientHelloData.parse(ByteArrayInputStream(bytes))

    @Test fun parsesVersionSuitesAndExtensions() {
        val data = parse(hello(0, 0 to byteArrayOf(7), 41 to byteArrayOf()))
        assertEquals(ProtocolVersion.TLSv12, data.legacyVersion)
        // The field named extensionIds is expected to hold the two cipher suites that hello
        // writes.
        assertArrayEquals(intArrayOf(0x1301, 0x1302), data.extensionIds as IntArray)
        assertArrayEquals(byteArrayOf(7), (data.extensionData as Hashtable<*, *>)[0] as ByteArray)
        assertEquals(-1, data.flags)
        assertNull(parse(hello()).extensionData)
    }

    @Test fun rejectsMalformedHellos() {
        fun alert(bytes: ByteArray) = assertThrows(TlsFatalAlert::class.java) { parse(bytes) }.alertDescription.toInt()
        assertEquals(40, alert(hello(compression = 1)))
        // Extension 41 placed before another breaks the TLS 1.3 rule that pre_shared_key comes
        // last, and this gives illegal_parameter (47), as a repeated extension does. A trailing
        // byte gives decode_error (50).
        assertEquals(47, alert(hello(0, 41 to byteArrayOf(), 10 to byteArrayOf())))
        assertEquals(47, alert(hello(0, 10 to byteArrayOf(), 10 to byteArrayOf())))
        assertEquals(50, alert(hello(0, 10 to byteArrayOf()) + byteArrayOf(0)))
        assertThrows(IllegalArgumentException::class.java) {
            ClientHelloData(arrayOf(java.math.BigInteger.ONE), arrayOf(null, null), null, null, 0)
        }
    }
}
