/*
 * Checks the box kinds by starting the program with a "home" scene built from JSON children, then
 * reading the main screen. Texts, switches, fields, sliders and spinners are read from semantics
 * nodes; gradients, the annulus and the barcode are read from pixels. The main looper is paused,
 * so the screen moves on only when the fixture idles it or shown runs frames; each action is
 * therefore followed by one of them. The qualifiers fix the screen at 360 by 640 dp at xhdpi, a
 * density of 2, so pixel positions are divided by the density to compare them with the dp in the
 * JSON. The pixel tests use native graphics so that real colours are drawn.
 */
package com.calreren.sdk.ui.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.android.ui.view.BarcodeImageView
import com.calreren.sdk.box.FormFieldBox
import com.calreren.sdk.parsers.ParserContext
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import kotlin.math.roundToInt

/** The box kinds past the start scene's, drawn by the program's renderer (CalrerenBox) on the main screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BoxKindsScreenTest {
    /**
     * Set by show; every test must call show first, since close reads it.
     */
    private lateinit var fixture: ActionFixture

    /** Starts the program with its start scene "home" holding [children] (JSON) and the other scenes holding [scenes]' children. */
    private fun show(children: String, scenes: Map<String, String> = emptyMap()) {
        // The other scenes are given by id to JSON children, as the include and replace test uses
        // them.
        fixture = ActionFixture(home = children, scenes = scenes)
    }

    @After fun close() = fixture.close()

    private fun nodes() = fixture.main.nodes()

    private fun texts() = fixture.main.texts()

    /** Runs frames until [done]: the screen takes some frames, and at times some real time, to show the start scene's boxes. */
    private fun shown(done: () -> Boolean) = fixture.until({ fixture.idle(16) }, done)

    /** Where the text [text] is drawn in the screen's content, in dp: left and top. */
    private fun position(text: String): List<Int> {
        // single fails if no node, or more than one node, has a Text entry equal to the text.
        val node = nodes().single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        val density = fixture.screen.resources.displayMetrics.density
        // positionInRoot is in pixels; dividing by the density and rounding gives dp. For example,
        // 50 px at density 2 gives 25 dp.
        return listOf(node.positionInRoot.x, node.positionInRoot.y).map { (it / density).roundToInt() }
    }

    @Test fun anIncludeBoxShowsItsSceneInsideItAndTheSceneThatReplacesIt() {
        show("""{"type": "include", "id": "slot", "include": "card", "left": 20, "top": 40, "width": 200, "height": 100}""",
            scenes = mapOf("card" to """{"type": "text", "text": "Card", "left": 5, "top": 10, "width": 100}""",
                "offer" to """{"type": "text", "text": "Offer", "width": 100}"""))
        assertEquals(listOf("Card"), texts())
        // The card's text sits at its own offset inside the include box: 20 + 5 = 25 and 40 + 10 =
        // 50.
        assertEquals(listOf(25, 50), position("Card"))

        // Replaces the include of the box "slot" with the scene "offer"; the two nulls are passed
        // as they stand.
        fixture.run(fixture.data("REPLACE_INCLUDE", "offer", null, null, fixture.box("slot"))!!)
        fixture.idle(1000)

        assertEquals(listOf("Offer"), texts())
        // The offer's text has no left or top, so it sits at the include box's own origin, 20 and
        // 40.
        assertEquals(listOf(20, 40), position("Offer"))
    }

    @Test fun aSwitchTakesTheValueATapGivesItAndADisabledOneTakesNoTaps() {
        show("""{"type": "switch", "id": "news", "formId": "prefs", "formFieldId": "news", "width": 60, "height": 40},
            {"type": "switch", "id": "locked", "formId": "prefs", "formFieldId": "locked", "top": 50, "width": 60, "height": 40, "enabled": false}""")
        // Queried again on every call, because the semantics tree is rebuilt as frames run.
        fun switches() = nodes().filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }
        shown { switches().size == 2 }
        val switches = switches()
        // Only the switch with enabled false carries Disabled; the nodes come in the order the
        // boxes are listed.
        assertEquals(listOf(false, true), switches.map { SemanticsProperties.Disabled in it.config })

        // Runs the node's click action, as a tap would.
        switches.first().config[SemanticsActions.OnClick].action!!()
        fixture.idle(500)

        // The form field keeps the switched value as the text "true".
        assertEquals("true", (fixture.box("news") as FormFieldBox).getValue(ParserContext.DEFAULT))
        assertEquals(ToggleableState.On, switches().first().config[SemanticsProperties.ToggleableState])
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun aGradientRunsFromItsStartColourToItsEndColourInItsDirection() {
        show("""{"type": "gradient", "left": 20, "top": 40, "width": 200, "height": 100, "startColor": "#ff0000", "endColor": "#0000ff", "angle": "right"}""")
        fixture.idle(50)
        // left to right: the left edge is red from top to bottom, the right edge blue
        val expected = listOf("red", "red", "blue", "blue", null)
        // The points are in dp, each 1 dp inside the box, which spans x 20 to 220 and y 40 to 140.
        // The middle point (120, 90) is expected to be neither pure red nor pure blue.
        assertEquals(expected, fixture.main.drawn(expected) { fixture.main.redOrBlue(21 to 41, 21 to 139, 219 to 41, 219 to 139, 120 to 90) })
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun aRadialGradientRunsFromItsStartColourAtItsCentreToItsEndColourAtItsRadius() {
        show("""{"type": "radialGradient", "left": 20, "top": 40, "width": 200, "height": 100, "startColor": "#ff0000", "endColor": "#0000ff", "startX": "left"}""")
        fixture.idle(50)
        // the centre is the middle of the left edge; the radius reaches the farthest corners
        val expected = listOf("red", null, "blue", "blue")
        // The centre is (20, 90). (21, 90) is by the centre, so red. (120, 90) is about 100 dp
        // away, about half the roughly 206 dp to the far corners, so a mix. The corners themselves
        // are blue.
        assertEquals(expected, fixture.main.drawn(expected) { fixture.main.redOrBlue(21 to 90, 120 to 90, 219 to 41, 219 to 139) })
    }

    @Test fun aTextFieldShowsItsPlaceholderUntilTypedIntoAndAPasswordFieldMasksWhatItKeeps() {
        show("""{"type": "textfield", "id": "name", "formId": "f", "formFieldId": "name", "placeholder": "Your name", "width": 200, "height": 40},
            {"type": "textfield", "id": "pin", "formId": "f", "formFieldId": "pin", "isPassword": true, "top": 50, "width": 200, "height": 40}""")
        // Text fields are found as the nodes that take a SetText action.
        fun fields() = nodes().filter { SemanticsActions.SetText in it.config }
        shown { fields().size == 2 }
        // Only the name field's placeholder is a Text; the password field has none.
        assertEquals(listOf("Your name"), texts())
        assertEquals(listOf(false, true), fields().map { SemanticsProperties.Password in it.config })

        // Text is typed through the nodes' SetText actions, not through key events.
        fields()[0].config[SemanticsActions.SetText].action!!(AnnotatedString("Ada"))
        fields()[1].config[SemanticsActions.SetText].action!!(AnnotatedString("1234"))
        fixture.idle(500)

        // The form fields keep the plain text, the PIN included.
        assertEquals(listOf("Ada", "1234"), listOf("name", "pin").map { (fixture.box(it) as FormFieldBox).getValue(ParserContext.DEFAULT) })
        // Once typed into, the placeholder is gone and no Text node is left.
        assertEquals(emptyList<String>(), texts())
        // The password field shows one bullet (U+2022) for each kept character: four for "1234".
        assertEquals(listOf("Ada", "\u2022".repeat(4)), fields().map { it.config[SemanticsProperties.EditableText].text })
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun anAnnulusDrawsItsArcInItsColourFromItsStartAngleOverItsSweep() {
        show("""{"type": "annulus", "left": 20, "top": 40, "radius": 40, "thickness": 10, "startAngle": 0, "arc": 90, "color": "#ff0000"}""")
        fixture.idle(50)
        // a ring of 40 to 50 dp around (70, 90), drawn clockwise from the right over a quarter: the
        // ring at the lower right (45 degrees) is red, at the left (180 degrees) and the centre not
        val expected = listOf("red", null, null)
        // The outer radius is 40 + 10 = 50, so the centre is (20 + 50, 40 + 50). (102, 122) lies
        // 32 dp right and 32 dp down, about 45 dp away, inside the ring at 45 degrees. (25, 90) is
        // also 45 dp away, but at 180 degrees.
        assertEquals(expected, fixture.main.drawn(expected) { fixture.main.redOrBlue(102 to 122, 25 to 90, 70 to 90) })
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun aBarcodeBoxDrawsItsDataAsABarcodeOfItsFormatInItsColour() {
        show("""{"type": "barcode", "left": 20, "top": 40, "width": 200, "height": 200, "bgColor": "#ffffff", "format": "qr", "data": "https://example.com/ticket/42", "color": "#0000ff"}""")
        fixture.idle(50)
        val decor = fixture.screen.window.decorView
        // A bitmap the size of the whole window; read draws into it again on each call.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // a QR reader reads the screen's pixels back to the box's data; the centres of its finder patterns are bars, drawn blue
        fun read() = runCatching {
            // Each read draws the decor view afresh, so it sees the latest frame.
            decor.draw(Canvas(bitmap))
            // Copies the pixels row by row with a stride of the bitmap's width, as ARGB ints.
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            // The pixels go through a luminance source, a hybrid binarizer and a binary bitmap to
            // the QR reader. A failed decode throws, and runCatching turns that into null.
            val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
            code.text to code.resultPoints.take(3).map { bitmap.getPixel(it.x.roundToInt(), it.y.roundToInt()) }
        }.getOrNull()
        val expected = "https://example.com/ticket/42" to List(3) { Color.BLUE }
        // The pair compared is the decoded text and the colour at the first three result points.
        assertEquals(expected, fixture.main.drawn(expected, ::read))
    }

    @Test fun aBarcodeWhoseDataDoesNotFitItsFormatShowsNothingAndTheScreenGoesOn() {
        // a QR code holds at most 2,953 bytes
        show("""{"type": "barcode", "width": 200, "height": 200, "format": "qr", "data": "${"x".repeat(3000)}"},
            {"type": "text", "text": "After", "top": 220, "width": 100}""")
        // The following text appearing shows the screen went on past the barcode that failed.
        shown { texts().isNotEmpty() }
        fixture.idle(50)

        // Exactly one barcode view must exist; a null drawable means no code was drawn.
        val barcode = fixture.main.views().filterIsInstance<BarcodeImageView>().single()
        assertEquals(listOf("After"), texts())
        assertNull(barcode.drawable)
    }

    @Test fun aLoadingBoxShowsASpinnerWhereItGoesAndAHiddenOneShowsNone() {
        show("""{"type": "loading", "left": 20, "top": 40, "width": 48, "height": 48},
            {"type": "loading", "top": 100, "width": 48, "height": 48, "visible": false}""")
        // the loading overlay's spinner, while the start's work is under way, is not the box's
        shown { fixture.context.loading.state.value.isEmpty() && nodes().any { SemanticsProperties.ProgressBarRangeInfo in it.config } }
        fixture.idle(50)
        // single works because the start's overlay spinner was waited out and the hidden box adds
        // no progress node.
        val spinner = nodes().single { SemanticsProperties.ProgressBarRangeInfo in it.config }
        val density = fixture.screen.resources.displayMetrics.density
        // The bounds come in pixels; dividing by the density of 2 gives dp, so 96 px becomes 48.
        val bounds = spinner.boundsInRoot.let { listOf(it.left, it.top, it.width, it.height) }.map { (it / density).roundToInt() }
        // An indeterminate range at the box's own place and size, 20, 40, 48 by 48 dp.
        assertEquals(listOf(ProgressBarRangeInfo.Indeterminate, listOf(20, 40, 48, 48)), listOf(spinner.config[SemanticsProperties.ProgressBarRangeInfo], bounds))
    }

    @Test fun aSliderShowsItsProgressAndASlideSetsItsValueBetweenItsMinAndMax() {
        show("""{"type": "slider", "id": "volume", "formId": "prefs", "formFieldId": "volume", "minValue": 10, "maxValue": 30, "width": 200, "height": 40}""")
        fun slider() = nodes().single { SemanticsProperties.ProgressBarRangeInfo in it.config }
        shown { nodes().any { SemanticsProperties.ProgressBarRangeInfo in it.config } }
        // The semantics progress is a fraction from 0 to 1, not the value between 10 and 30.
        assertEquals(ProgressBarRangeInfo(0f, 0f..1f), slider().config[SemanticsProperties.ProgressBarRangeInfo])

        // A fraction of 0.25 maps to 10 + 0.25 × (30 − 10) = 15.
        slider().config[SemanticsActions.SetProgress].action!!(0.25f)
        fixture.idle(500)

        assertEquals("15", (fixture.box("volume") as FormFieldBox).getValue(ParserContext.DEFAULT))
        // The progress read back after idling keeps the fraction that was set.
        assertEquals(0.25f, slider().config[SemanticsProperties.ProgressBarRangeInfo].current)
    }

    @Test fun aSliderWithStepsTakesTheNearestStepAndADisabledOneIsShownDisabled() {
        show("""{"type": "slider", "id": "size", "formId": "prefs", "formFieldId": "size", "minValue": 10, "maxValue": 30, "steps": 3, "width": 200, "height": 40},
            {"type": "slider", "id": "locked", "formId": "prefs", "formFieldId": "locked", "top": 50, "width": 200, "height": 40, "enabled": false}""")
        fun sliders() = nodes().filter { SemanticsProperties.ProgressBarRangeInfo in it.config }
        shown { sliders().size == 2 }
        // With 3 steps between 10 and 30 there are five positions, 10, 15, 20, 25 and 30; the
        // slider without steps reports 0.
        assertEquals(listOf(3, 0), sliders().map { it.config[SemanticsProperties.ProgressBarRangeInfo].steps })
        assertEquals(listOf(false, true), sliders().map { SemanticsProperties.Disabled in it.config })

        // 0.3 is nearest to the step at 0.25, so the value becomes 15, not 16.
        sliders().first().config[SemanticsActions.SetProgress].action!!(0.3f)
        fixture.idle(500)

        assertEquals("15", (fixture.box("size") as FormFieldBox).getValue(ParserContext.DEFAULT))
    }
}
