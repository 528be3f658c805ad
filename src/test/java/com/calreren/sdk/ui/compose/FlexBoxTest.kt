package com.calreren.sdk.ui.compose

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calreren.sdk.actiondata.ActionFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import kotlin.math.roundToInt

/** Flex boxes drawn by the program's renderer (CalrerenFlexBox) on the main screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlexBoxTest {
    private lateinit var fixture: ActionFixture

    @After fun close() = fixture.close()

    /** A flex box at [top], 300 by [height], with [attributes] (JSON), holding 60 by 20 texts named [texts] (with their own attributes after a colon). */
    private fun flex(top: Int, attributes: String, vararg texts: String, height: Int = 60) =
        """{"type": "flex", "top": $top, "width": 300, "height": $height $attributes, "children": [${texts.joinToString {
            val (name, own) = (it.split(":", limit = 2) + "").take(2)
            """{"type": "text", "text": "$name", "width": 60, "height": 20 $own}"""
        }}]}"""

    /**
     * Where the texts are drawn in the screen's content, in dp: left and top of each. A text box draws
     * its line down its middle: 2 dp below its top when it is 20 dp high, 22 dp when stretched to 60.
     */
    private fun positions(vararg texts: String): List<List<Int>> {
        val nodes = fixture.main.nodes()
        val density = fixture.screen.resources.displayMetrics.density
        return texts.map { text ->
            val node = nodes.single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
            listOf(node.positionInRoot.x, node.positionInRoot.y).map { (it / density).roundToInt() }
        }
    }

    @Test fun aRowPutsItsChildrenSideBySideAndAColumnOneUnderAnother() {
        fixture = ActionFixture(home = flex(0, "", "A", "B") + "," + flex(100, """, "flexDirection": "column"""", "C", "D"))

        // the row's children stretch across it (alignItems is "stretch" where unset), to its 60 dp
        assertEquals(listOf(listOf(0, 22), listOf(60, 22), listOf(0, 102), listOf(0, 122)), positions("A", "B", "C", "D"))
    }

    @Test fun justifyContentSpacesTheChildrenAlongAlignItemsAndAlignSelfPlaceThemAcrossAndFlexGrowWidens() {
        fixture = ActionFixture(home = listOf(
            flex(0, """, "justifyContent": "center"""", "a1", "b1"),
            flex(60, """, "justifyContent": "space_between"""", "a2", "b2"),
            flex(120, """, "flexDirection": "row_reverse"""", "a3", "b3"),
            flex(180, """, "alignItems": "center"""", "a4", "b4"),
            flex(240, """, "alignItems": "flex_start"""", "a5", """b5:, "alignSelf": "flex_end""""),
            flex(300, "", """a6:, "flexGrow": 1""", "b6"),
            flex(360, """, "flexDirection": "column", "justifyContent": "flex_end", "alignItems": "center"""", "a7", "b7", height = 100),
        ).joinToString())

        assertEquals(
            listOf(
                listOf(90, 22), listOf(150, 22), // centred along the row (and stretched across it)
                listOf(0, 82), listOf(240, 82), // at its ends
                listOf(240, 142), listOf(180, 142), // from its end, the first last
                listOf(0, 202), listOf(60, 202), // centred across it: 20 dp down
                listOf(0, 242), listOf(60, 282), // the second at the bottom by its own alignSelf
                listOf(0, 322), listOf(240, 322), // the first takes the space left
                listOf(120, 422), listOf(120, 442), // a column: at its bottom, centred across it
            ),
            positions("a1", "b1", "a2", "b2", "a3", "b3", "a4", "b4", "a5", "b5", "a6", "b6", "a7", "b7"),
        )
    }
}
