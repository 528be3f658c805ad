/*
 * Saves an 8 × 8 red bitmap at quality 0.85 and checks that the returned URI string names a file
 * directly in the app's cache directory whose first two bytes are the JPEG start-of-image marker.
 */
package com.calreren.sdk.util

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveBitmapToFileTest {
    @Test fun writesAJpegIntoTheCacheDir() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // saveBitmapToFile suspends, so runBlocking waits for it on the test thread.
        val uri = Uri.parse(runBlocking { saveBitmapToFile(context, bitmap, 0.85f) })
        val file = File(uri.path!!)
        assertEquals(context.cacheDir, file.parentFile)
        // Only the header is compared, not the pixels.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), file.readBytes().copyOf(2))
    }
}
