/*
 * Renders whole scenes through the root scene screen on a 360 by 640 dp xhdpi screen (density 2),
 * with native graphics and a paused looper. Each test starts an ActionFixture, either through show
 * or directly, then reads what was drawn in one of two ways. It reads semantics nodes for texts
 * and dp positions, or it draws the main screen to a bitmap and samples pixels given in dp. Time
 * moves only when a test idles the fixture, so every check that follows a change first waits with
 * idle or until. The fixture is created per test and closed after it.
 */
package com.calreren.sdk.ui.compose

import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.ImageBox
import com.calreren.sdk.parsers.ParserContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.After
import org.robolectric.RuntimeEnvironment
import com.calreren.sdk.box.Scene
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import java.io.File
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RootSceneScreenTest {
    /**
     * Set by show or by the test itself before any helper runs; close and every helper read it.
     */
    private lateinit var fixture: ActionFixture

    /** Starts the program with its start scene "home" holding [children] (JSON), with [variables]; gives the scene once it shows. */
    private fun show(children: String, variables: String = "{}"): Scene {
        // The default "{}" gives the scene no variables.
        fixture = ActionFixture(home = children, homeVariables = variables)
        return fixture.scene
    }

    @After fun close() = fixture.close()

    private fun nodes(): List<SemanticsNode> = fixture.main.nodes()

    /**
     * Flattens every node's Text list in node order, so assertions on the whole list also check
     * the drawing order, such as "Welcome" before "Today".
     */
    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /** Where the text [text] is drawn in the screen's content, in dp: left and top. */
    private fun position(text: String): List<Int> {
        // single throws when no node or more than one node holds the text, so each looked-up text
        // must be unique on screen.
        val node = nodes().single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        // positionInRoot is in pixels; at density 2, 20 px becomes 10 dp after rounding.
        return listOf(node.positionInRoot.x, node.positionInRoot.y).map { (it / density).roundToInt() }
    }

    /**
     * A getter, because the fixture exists only once the test has started it.
     */
    private val density get() = fixture.screen.resources.displayMetrics.density

    /** The colour drawn at [x], [y] dp of the screen's content. */
    private fun pixel(x: Int, y: Int): Int {
        // The content view's place in the window shifts the scene's dp offsets past anything drawn
        // above it before sampling.
        val origin = IntArray(2).also(fixture.screen.findViewById<ViewGroup>(android.R.id.content)::getLocationInWindow)
        // At density 2, x = 11 samples 22 px right of the content's origin.
        return fixture.main.draw().getPixel(origin[0] + (x * density).roundToInt(), origin[1] + (y * density).roundToInt())
    }

    @Test fun aSceneShownThroughTheRendererAppearsOnTheScreen() {
        val scene = show("""{"type": "text", "id": "welcome", "text": "Welcome", "left": 10, "top": 20, "width": 200, "bgColor": "#0000ff"},
            {"type": "text", "text": "Today", "left": 10, "top": 60, "width": 120},
            {"type": "timer", "duration": 0.01, "onTick": ["SET_VARIABLE", "environment", "started", "yes"]}""")

        assertSame(scene, fixture.sceneRoot.currentScene)
        // The repository's rootSceneId holds the id of the scene now shown as root.
        assertEquals("home", fixture.repository.getVariable("rootSceneId")!!.value)
        assertEquals(listOf("Welcome", "Today"), texts())
        assertEquals(listOf(10, 20), position("Welcome"))
        assertEquals(listOf(10, 60), position("Today"))
        // the text box is 200 wide, from 10
        assertEquals(listOf(Color.BLUE, Color.BLUE), listOf(pixel(11, 21), pixel(208, 21)))
        // 9 and 212 lie outside the box's 10 to 210 dp span, so neither is blue.
        assertEquals(listOf(false, false), listOf(pixel(9, 21), pixel(212, 21)).map { it == Color.BLUE })
        // its content started (its timer fired)
        fixture.until { fixture.repository.getVariable("started")?.value == "yes" }
    }

    @Test fun aTextBoundToAVariableChangesWhenTheVariableIsSet() {
        val scene = show("""{"type": "text", "text": "^'Hi ' + scene.vars.name", "width": 200}""",
            """{"name": {"type": "string", "defaultValue": "Ann"}}""")
        assertEquals(listOf("Hi Ann"), texts())

        // Sets the scene variable directly; the 50 ms idle lets the bound text re-evaluate and
        // redraw.
        scene.getVariable("name")!!.variable.setValue("Bob", true, true)
        fixture.idle(50)

        assertEquals(listOf("Hi Bob"), texts())
    }

    @Test fun aTapOnAButtonRunsItsActionThroughTheActionQueue() {
        show("""{"type": "text", "text": "^scene.vars.name", "width": 200},
            {"type": "box", "id": "go", "top": 100, "width": 100, "height": 40, "primaryAction": ["SET_VARIABLE", "scene", "name", "Bob"],
             "children": [{"type": "text", "text": "Go", "width": 100}]}""",
            """{"name": {"type": "string", "defaultValue": "Ann"}}""")

        // The "go" box is the only clickable node; its action runs through the queue, so the test
        // waits for the text rather than checking at once.
        nodes().single { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        fixture.until { "Bob" in texts() }

        // The bound text comes first and the button's label second, in scene order.
        assertEquals(listOf("Bob", "Go"), texts())
    }

    @Test fun aSceneShownWithASlideComesInFromTheRightOverItsTimeAsTheSceneBeforeGoesLeft() {
        fixture = ActionFixture(home = """{"type": "text", "text": "Welcome", "left": 10, "width": 200}""",
            scenes = mapOf("offer" to """{"type": "text", "text": "Next", "left": 10, "width": 200}"""))
        // the frames run only as the clock moves on, not all at once, each laid out as a device would
        ShadowChoreographer.setPaused(true)
        // Each frame idles 16 ms, about one frame at 60 Hz, and reads the nodes to force a layout
        // pass.
        fun frames(count: Int) = repeat(count) { fixture.idle(16); nodes() }
        // NAV with "slideLeft" is enqueued; until waits for the scene switch before counting
        // frames.
        fixture.queue.enqueue(fixture.data("NAV", "offer", null, "slideLeft")!!)
        fixture.until { fixture.sceneRoot.currentScene !== fixture.scene }

        // 128 ms into its 250: both show, the new scene on its way in from the right of the 360 wide screen
        frames(8)
        // 8 frames of 16 ms give 128 ms: the new text lies somewhere between 11 and 369 dp while
        // the old one has moved left of its 10.
        assertEquals(listOf(true, true), listOf(position("Next")[0] in 11..369, position("Welcome")[0] < 10))

        // 40 more frames bring the total to 768 ms, well past 250 ms, so only the new scene
        // remains, at its own left of 10 and top of 0.
        frames(40)
        assertEquals(listOf("Next"), texts())
        assertEquals(listOf(10, 0), position("Next"))
    }

    @Test fun theSplashSpinnerShowsAloneUntilTheStartSceneDoes() {
        // Startup data that is not JSON, with no wait for a start, leaves the program at its error
        // dialog.
        fixture = ActionFixture(startup = "not json", awaitStart = false)
        fixture.until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        fun spinners() = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }
        // While the dialog shows there is exactly one indeterminate spinner and no text.
        assertEquals(listOf(listOf(ProgressBarRangeInfo.Indeterminate), emptyList<String>()), listOf(spinners(), texts()))

        // Valid startup data is written before the positive button is pressed, so the next start
        // can succeed; awaitScene waits for it.
        File(fixture.content, "startup.json").writeText(ActionFixture.STARTUP)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        fixture.main.awaitScene()
        // The spinner is gone once the start scene's "Hello" shows.
        assertEquals(listOf(emptyList<ProgressBarRangeInfo>(), "Hello"), listOf(spinners(), texts().first()))
    }

    @Test fun theTrayOpensItsSceneOverTheRootSceneAndClosesItAgain() {
        fixture = ActionFixture(home = """{"type": "text", "text": "Welcome", "left": 10, "width": 200}""",
            scenes = mapOf("offer" to """{"type": "text", "text": "Tray", "left": 10, "width": 100}"""))
        // where the tray's text is drawn, across, in dp: the closed drawer is left of the screen
        fun trays() = nodes().filter { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Tray" } == true }
            .map { (it.positionInRoot.x / density).roundToInt() }
        // Opens a 200 dp drawer from the left holding scene "offer"; 1000 ms lets it slide fully
        // in.
        fixture.run(fixture.data("TRAY", "left", 200, "offer")!!)
        fixture.idle(1000)
        // The tray's text sits at its own 10 dp while the root scene's "Welcome" stays at 10, 0
        // beneath it.
        assertEquals(listOf(listOf(10), listOf(10, 0)), listOf(trays(), position("Welcome")))

        // Running the same TRAY data again closes the drawer, which moves its text left of the
        // screen.
        fixture.run(fixture.data("TRAY", "left", 200, "offer")!!)
        fixture.idle(1000)
        assertEquals(true, trays().all { it < 0 })
    }

    @Test fun theLoadingOverlayShowsTheWorksMessageOverTheSceneUntilTheWorkEnds() {
        show("""{"type": "text", "text": "Welcome", "width": 200}""")
        // The returned work handle keeps "Saving" over the scene until cancel is called.
        val work = fixture.context.loading.show("Saving")
        fixture.idle(50)
        assertEquals(listOf("Welcome", "Saving"), texts())

        work.cancel()
        fixture.idle(50)
        assertEquals(listOf("Welcome"), texts())
    }

    @Test fun anImageBoxLoadsItsImageThroughCoil() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "red.png")
        // Writes a solid red 20 by 10 PNG that the box loads through a file URL.
        file.outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val scene = show("""{"type": "image", "id": "logo", "imageSource": "file://${file.path}", "imageSize": "stretch",
            "left": 20, "top": 40, "width": 100, "height": 50}""")
        // The image box is the root layout's only child.
        val logo = scene.layoutRoot.children.single() as ImageBox

        // Loading is asynchronous, so the test waits for the box's centre (20 + 50, 40 + 25) to
        // turn red.
        fixture.until { pixel(70, 65) == Color.RED }

        // stretched over the box, nothing outside it; the box learnt the image's natural size
        assertEquals(listOf(Color.RED, Color.RED), listOf(pixel(21, 41), pixel(119, 89)))
        // 95 dp is below the box's bottom edge at 40 + 50 = 90.
        assertEquals(false, pixel(70, 95) == Color.RED)
        // The natural size is the image's own 20 by 10, not the box's 100 by 50.
        assertEquals(listOf(20, 10), listOf(logo.naturalWidth, logo.naturalHeight).map { it.evaluate(ParserContext.DEFAULT) })
    }

    @Test fun boxesArePlacedByTheirBoundsPaddingsAndPercentagesAndHiddenOnesAreNotDrawn() {
        val red = Color.RED; val green = Color.GREEN; val blue = Color.BLUE
        show("""{"type": "box", "left": 10, "top": 20, "width": "50%", "height": 100, "bgColor": "#0000ff",
                "paddingLeft": 6, "paddingTop": 4, "children": [{"type": "box", "left": 5, "top": 5, "width": "100%", "height": 20, "bgColor": "#00ff00"}]},
            {"type": "box", "left": 330, "top": 200, "width": 100, "height": 20, "bgColor": "#ff0000"},
            {"type": "box", "left": -20, "top": 250, "width": 60, "height": 20, "bgColor": "#0000ff"},
            {"type": "box", "top": 300, "width": 100, "height": 20, "bgColor": "#00ff00", "visible": false},
            {"type": "box", "left": "25%", "top": "50%", "width": "50%", "height": 20, "bgColor": "#ff0000"}""")

        // half of 360 is the box with its padding: 10 to 190 across, 20 to 124 down
        assertEquals(listOf(blue, blue, blue), listOf(pixel(11, 21), pixel(188, 21), pixel(11, 122)))
        // Each sample is 1 or 2 dp past an edge: left of 10, right of 190, below 124.
        assertEquals(listOf(false, false, false), listOf(pixel(9, 21), pixel(192, 21), pixel(11, 126)).map { it == blue })
        // its child starts after its padding, as wide as its content (174), and is cut where the box ends
        assertEquals(listOf(blue, green, green, blue), listOf(pixel(20, 30), pixel(22, 30), pixel(188, 30), pixel(22, 51)))
        // 192 is past the parent's right edge at 190, so the child's overflow is cut there.
        assertEquals(false, pixel(192, 30) == green)
        // a box reaching past the screen keeps its size; percentages of the screen's 360 by 640
        assertEquals(listOf(red, red, red), listOf(pixel(331, 201), pixel(359, 219), pixel(91, 321)))
        // 25% of 360 is 90 and 50% is 180, so the box spans 90 to 270; its top is 50% of 640 =
        // 320.
        assertEquals(listOf(red, false), listOf(pixel(268, 321), pixel(272, 321) == red))
        // one starting left of the screen keeps its size too: 60 wide from -20
        assertEquals(listOf(blue, false), listOf(pixel(38, 255), pixel(42, 255) == blue))
        // the hidden box is not drawn
        assertEquals(false, pixel(50, 310) == green)
    }
}
