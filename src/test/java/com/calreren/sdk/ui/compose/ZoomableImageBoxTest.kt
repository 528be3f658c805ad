package com.calreren.sdk.ui.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.calreren.app.redOrBlue
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.android.ui.view.JGOZoomableImageView
import com.calreren.sdk.box.ZoomableImageBox
import com.calreren.sdk.network.ContentServer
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
 * The zoomable image box (an image box whose "zoomable" is true), drawn by the program's renderer
 * (CalrerenBox, CalrerenZoomableImageBox) as a JGOZoomableImageView, its image loaded through the
 * image backend from a stand-in content server of its own (its folder holds the image).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ZoomableImageBoxTest {
    /** An image 400 x 200 pixels, its left half red, its right half blue. */
    private val images = Files.createTempDirectory("images").toFile().apply {
        File(this, "halves.png").outputStream().use {
            val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            Canvas(bitmap).apply { clipRect(0, 0, 200, 200); drawColor(Color.RED) }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
    private val imageServer = ContentServer(images)
    private lateinit var fixture: ActionFixture

    @After fun close() {
        fixture.close()
        imageServer.stop()
    }

    /** Starts the program with a zoomable image box "zoom" at 20, 40, 100 x 50 dp, showing the image, whose tap sets "tapped"; gives the box. */
    private fun show(): ZoomableImageBox {
        fixture = ActionFixture(home = """{"type": "image", "id": "zoom", "imageSource": "${imageServer.url}/halves.png", "zoomable": true,
            "left": 20, "top": 40, "width": 100, "height": 50, "primaryAction": ["SET_VARIABLE", "environment", "tapped", "yes"]}""")
        return fixture.box("zoom") as ZoomableImageBox
    }

    private fun View.find(): JGOZoomableImageView? =
        this as? JGOZoomableImageView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find() } }

    private val view get() = checkNotNull(fixture.screen.window.decorView.find()) { "no zoomable image view" }

    /** The screen drawn (the views lay out first); the image view draws its image's tiles as they load. */
    private fun draw() = fixture.main.run { layOut(); draw() }

    /** Draws the screen until [done], running what the main thread has to do meanwhile (the image's loads, the zoom's frames). */
    private fun drawUntil(done: () -> Boolean) = fixture.until(meanwhile = { draw() }, done = done)

    private fun ZoomableImageBox.values(vararg attributes: com.calreren.sdk.box.params.NodeAttribute) =
        attributes.map { (it.evaluate(ParserContext.DEFAULT) as Number).toFloat() }

    @Test fun theImageTheServerServesShowsInTheBoxWholeAndGivesTheBoxItsNaturalSize() {
        val box = show()
        val halves = listOf("red", "red", "blue", "blue")
        // what the image view draws (its own drawing: the screen's layer of it is redrawn when Compose gets to it)
        fun drawn() = redOrBlue(
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }, 0, 0,
            fixture.screen.resources.displayMetrics.density, 2 to 2, 48 to 48, 52 to 2, 98 to 48,
        )
        // the view draws the image's tiles once they are decoded, after it has loaded the image
        runCatching { fixture.until(meanwhile = { fixture.idle(20); draw() }) { view.isImageLoaded && drawn() == halves } }

        assertEquals(true, imageServer.requests.any { it.path == "/halves.png" })
        assertEquals(listOf(400f, 200f), box.values(box.naturalWidth, box.naturalHeight))
        // fitted into the box (100 x 50 dp, 200 x 100 pixels): half its size, its left half red, its right half blue
        assertEquals(0.5f, view.scale)
        assertEquals(halves, drawn())
    }

    @Test fun aViewportRestoredInDpOnceTheImageIsReadyIsTheViewsScaleAndPan() {
        show()
        drawUntil { view.isReady }
        // the viewport the double tap below gives: the image at twice its size, its corner 150 dp to the left and 75 above
        view.restoreViewport(-150f, -75f, 1f)
        // in pixels (xhdpi: 2 a dp)
        drawUntil { view.scale == 2f }
        assertEquals(PointF(-300f, -150f), view.sourceToViewCoord(0f, 0f))
    }

    @Test fun aDoubleTapZoomsTheImageAroundTheTapTheBoxTakingTheViewportInDpAndATapRunsItsAction() {
        val box = show()
        drawUntil { view.isReady }
        // the view's scale and where the image's corner is, in dp (xhdpi: 2 pixels a dp), as the box's zoom and pan
        assertEquals(listOf(0.25f, 0f, 0f), box.values(box.zoomAttr, box.panXAttr, box.panYAttr))

        val image = view
        /** Taps the image's middle: down and up 50 ms later, a tap each 150 ms. */
        fun tap(times: Int) {
            val start = SystemClock.uptimeMillis()
            repeat(times) { i ->
                val down = start + i * 150
                listOf(MotionEvent.ACTION_DOWN to down, MotionEvent.ACTION_UP to down + 50).forEach { (action, at) ->
                    image.dispatchTouchEvent(MotionEvent.obtain(down, at, action, image.width / 2f, image.height / 2f, 0))
                }
            }
        }
        fun tapped() = fixture.repository.getVariable("tapped")?.value
        tap(2)
        // the view's double-tap zoom: its scale for the screen's density (2 at xhdpi, the image at its size in dp), the tapped point staying where it was
        drawUntil { image.scale == 2f }

        // its image's middle (200, 100) under the tap (100, 50): its corner 300 pixels to the left and 150 above
        drawUntil { box.values(box.zoomAttr)[0] == 1f }
        assertEquals(listOf(1f, -150f, -75f), box.values(box.zoomAttr, box.panXAttr, box.panYAttr))

        // the double tap is no tap; a single one, once no second follows, runs the box's action
        fixture.idle(500)
        assertEquals(null, tapped())
        tap(1)
        fixture.idle(500)
        fixture.until { tapped() != null }
        assertEquals("yes", tapped())
    }
}
