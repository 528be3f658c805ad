package com.calreren.sdk.ui.compose

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.LottieBox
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

/** The Lottie box, drawn by the program's renderer (CalrerenLottieBox) with its animation fetched from a stand-in content server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LottieBoxTest {
    /** A 1 s animation, 100 by 100: a red solid layer for its first half, a blue one for its second. */
    private val animations = Files.createTempDirectory("animations").toFile().apply {
        fun solid(index: Int, color: String, from: Int, to: Int) = """{"ddd": 0, "ind": $index, "ty": 1, "nm": "$color", "sr": 1,
            "ks": {"o": {"a": 0, "k": 100}, "r": {"a": 0, "k": 0}, "p": {"a": 0, "k": [50, 50, 0]}, "a": {"a": 0, "k": [50, 50, 0]}, "s": {"a": 0, "k": [100, 100, 100]}},
            "ao": 0, "sw": 100, "sh": 100, "sc": "$color", "ip": $from, "op": $to, "st": 0, "bm": 0}"""
        File(this, "halves.json").writeText("""{"v": "5.7.4", "fr": 60, "ip": 0, "op": 60, "w": 100, "h": 100, "nm": "halves", "ddd": 0, "assets": [],
            "layers": [${solid(1, "#ff0000", 0, 30)}, ${solid(2, "#0000ff", 30, 60)}]}""")
    }
    private val animationServer = ContentServer(animations)
    private lateinit var fixture: ActionFixture

    @After fun close() {
        fixture.close()
        animationServer.stop()
    }

    @Test fun aLottieBoxShowsItsAnimationAtItsProgressAndTakesItsSize() {
        fixture = ActionFixture(home = """{"type": "lottie", "id": "anim", "animationSrc": "${animationServer.url}/halves.json", "progress": 0.75,
            "left": 20, "top": 40, "width": 100, "height": 100}""")
        val box = fixture.box("anim") as LottieBox
        fun natural() = listOf(box.naturalWidthAttr, box.naturalHeightAttr).map { (it.evaluate(ParserContext.DEFAULT) as Number).toFloat() }
        // the loaded animation gives the box its size (in dp)
        fixture.until(meanwhile = { fixture.idle(20) }) { natural() == listOf(100f, 100f) }

        // three quarters in: the second half's blue, inside the box only
        val expected = listOf("blue", "blue", null)
        assertEquals(expected, fixture.main.drawn(expected) { fixture.main.redOrBlue(22 to 42, 118 to 138, 125 to 90) })
    }
}
