package com.calreren.sdk.network

import android.graphics.Bitmap
import android.graphics.Color
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.ImageBox
import com.calreren.sdk.infra.ServiceLocator
import com.calreren.sdk.parsers.ParserContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.nio.file.Files

/**
 * The image backend (JGOCoilImageBackend) and the image sizes kept in the database
 * (JGOKeyValueImageSizeDatabase): an image box of the start scene loads its image from a stand-in
 * content server of its own (its folder holds the images), learns its natural size and keeps it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ImagesTest {
    private val images = Files.createTempDirectory("images").toFile().apply {
        File(this, "red.png").outputStream().use {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        File(this, "broken.png").writeText("not an image")
    }
    private val imageServer = ContentServer(images)
    private var fixture: ActionFixture? = null

    @After fun close() {
        fixture?.close()
        imageServer.stop()
    }

    /** Starts the program with a start scene of image boxes "image0", "image1", ... showing [urls]; gives the boxes. */
    private fun start(vararg urls: String): List<ImageBox> {
        fixture?.close()
        val boxes = urls.withIndex().joinToString { (i, url) -> """{"type": "image", "id": "image$i", "imageSource": "$url", "width": 100, "height": 50}""" }
        val started = ActionFixture(home = boxes)
        fixture = started
        return urls.indices.map { started.box("image$it") as ImageBox }
    }

    /** Waits until [asked], then a second more for the loads to end. */
    private fun settle(asked: () -> Boolean) {
        fixture!!.until(done = asked)
        val end = System.currentTimeMillis() + 1_000
        fixture!!.until { System.currentTimeMillis() > end }
    }

    private fun ImageBox.natural() = listOf(naturalWidth, naturalHeight).map { it.evaluate(ParserContext.DEFAULT) }

    private fun kept(url: String) = ServiceLocator.shared.imageSizes.getImageSize(url)?.let { listOf(it.width, it.height) }

    @Test fun anImagesNaturalSizeIsLoadedThroughTheBackendAndKeptForTheNextStart() {
        val url = "${imageServer.url}/red.png"
        val (logo) = start(url)
        fixture!!.until { kept(url) != null }

        assertEquals(true, imageServer.requests.any { it.path == "/red.png" })
        assertEquals(listOf(20, 10), kept(url))
        fixture!!.until { logo.natural() == listOf(20, 10) }

        // started again with the image server gone: the box has the kept size as it is built
        imageServer.stop()
        val (again) = start(url)
        assertEquals(listOf(20, 10), again.natural())
    }

    @Test fun anImageAnsweredWithAnErrorStatusOrABodyThatIsNoImageKeepsNoSize() {
        val missing = "${imageServer.url}/missing.png"
        val broken = "${imageServer.url}/broken.png"
        val boxes = start(missing, broken)
        settle { listOf("/missing.png", "/broken.png").all { path -> imageServer.requests.any { it.path == path } } }

        // the server answered 404 and a text: no size is kept, the boxes have none
        assertEquals(listOf(null, null), listOf(kept(missing), kept(broken)))
        assertEquals(listOf(listOf(0, 0), listOf(0, 0)), boxes.map { it.natural() })
    }
}
