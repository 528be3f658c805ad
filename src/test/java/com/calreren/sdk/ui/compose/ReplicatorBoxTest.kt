package com.calreren.sdk.ui.compose

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.Scene
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import kotlin.math.roundToInt

/** The replicator box, drawn by the program's renderer (CalrerenBox) on the main screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReplicatorBoxTest {
    private lateinit var fixture: ActionFixture

    /** Starts the program with its start scene "home" holding [children] (JSON) and the scene [variables] (JSON). */
    private fun show(children: String, variables: String): Scene {
        fixture = ActionFixture(home = children, homeVariables = variables)
        fixture.idle(50)
        return fixture.scene
    }

    @After fun close() = fixture.close()

    private fun texts() = fixture.main.texts()

    /** Where the text [text] is drawn in the screen's content, in dp: left and top. */
    private fun position(text: String): List<Int> {
        val node = fixture.main.nodes().single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        val density = fixture.screen.resources.displayMetrics.density
        return listOf(node.positionInRoot.x, node.positionInRoot.y).map { (it / density).roundToInt() }
    }

    private fun replicator(left: Int, top: Int, layout: String, data: String) =
        """{"type": "replicator", "left": $left, "top": $top, "width": 300, "height": 100, "replicationLayout": "$layout", "replicationData": $data,
            "replicationTemplate": {"type": "text", "text": "^replicantData", "width": 80, "height": 20}}"""

    @Test fun aReplicatorDrawsItsTemplateForEachItemWhereItsLayoutPlacesItAndANewDataValueDrawsTheNewItems() {
        val scene = show("${replicator(20, 40, "vertical", "\"^scene.vars.items\"")}, ${replicator(20, 200, "horizontal", "[\"d\", \"e\"]")}",
            """{"items": {"type": "object", "defaultValue": ["a", "b", "c"]}}""")
        assertEquals(listOf("a", "b", "c", "d", "e"), texts())
        // vertical: one under another; horizontal: side by side (each text centred in its 20 dp high box: 2 dp down)
        assertEquals(listOf(listOf(20, 42), listOf(20, 62), listOf(20, 82), listOf(20, 202), listOf(100, 202)), texts().map(::position))

        scene.getVariable("items")!!.variable.setValue(listOf("x", "y"), true, true)
        fixture.idle(50)

        assertEquals(listOf("x", "y", "d", "e"), texts())
        assertEquals(listOf(listOf(20, 42), listOf(20, 62)), listOf("x", "y").map(::position))
    }
}
