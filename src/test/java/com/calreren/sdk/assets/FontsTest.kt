package com.calreren.sdk.assets

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.createFontFamilyResolver
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.compose.toTextStyle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/** The text boxes' fonts, as the program loads them (JGOAndroidFontLoader) and draws them (toTextStyle). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontsTest {
    private var fixture: ActionFixture? = null

    @After fun close() { fixture?.close() }

    /** Starts the program with its home scene showing one text box "Hi" per font family of [families], with ids "0", "1", .... */
    private fun show(vararg families: String) {
        fixture = ActionFixture(home = families.withIndex().joinToString(",\n") { (i, family) ->
            """{"type": "text", "id": "$i", "text": "Hi", "fontFamily": "$family", "width": 100}"""
        })
    }

    /** The typeface the text box [id] is drawn with. */
    private fun typeface(id: String): Typeface {
        val started = fixture!!
        val style = (started.box(id) as JGOTextBox).createTextModel(ParserContext.DEFAULT).toTextStyle()
        return createFontFamilyResolver(started.app).resolve(style.fontFamily, FontWeight.Normal, FontStyle.Normal, FontSynthesis.None).value as Typeface
    }

    private fun width(typeface: Typeface) = Paint().apply { this.typeface = typeface; textSize = 40f }.measureText("Hi WWW iii")

    @Test fun aTextBoxNamingAShippedFontDrawsWithThatFont() {
        show("DejaVuSerif")
        val drawn = width(typeface("0"))
        val shipped = width(Typeface.createFromAsset(fixture!!.app.assets, "fonts/DejaVuSerif.ttf"))
        assertEquals(shipped, drawn, 0.01f)
        assertNotEquals(width(Typeface.DEFAULT), drawn, 0.01f)
    }

    /** A family the app does not ship (and the provider cannot give) falls back to the builtin typeface of its category. */
    @Test fun anUnshippedFontFallsBackToItsCategory() {
        show("Monaco", "NoSuchFont")
        assertEquals(width(Typeface.MONOSPACE), width(typeface("0")), 0.01f)
        assertEquals(width(Typeface.DEFAULT), width(typeface("1")), 0.01f)
    }
}
