package com.calreren.sdk.ui.compose

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.FormFieldBox
import com.calreren.sdk.parsers.ParserContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import kotlin.math.roundToInt

/** The box kinds past the start scene's, drawn by the program's renderer (CalrerenBox) on the main screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BoxKindsScreenTest {
    private lateinit var fixture: ActionFixture

    /** Starts the program with its start scene "home" holding [children] (JSON) and the other scenes holding [scenes]' children. */
    private fun show(children: String, scenes: Map<String, String> = emptyMap()) {
        fixture = ActionFixture(home = children, scenes = scenes)
    }

    @After fun close() = fixture.close()

    private fun nodes() = fixture.main.nodes()

    private fun texts() = fixture.main.texts()

    /** Where the text [text] is drawn in the screen's content, in dp: left and top. */
    private fun position(text: String): List<Int> {
        val node = nodes().single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        val density = fixture.screen.resources.displayMetrics.density
        return listOf(node.positionInRoot.x, node.positionInRoot.y).map { (it / density).roundToInt() }
    }

    @Test fun anIncludeBoxShowsItsSceneInsideItAndTheSceneThatReplacesIt() {
        show("""{"type": "include", "id": "slot", "include": "card", "left": 20, "top": 40, "width": 200, "height": 100}""",
            scenes = mapOf("card" to """{"type": "text", "text": "Card", "left": 5, "top": 10, "width": 100}""",
                "offer" to """{"type": "text", "text": "Offer", "width": 100}"""))
        assertEquals(listOf("Card"), texts())
        assertEquals(listOf(25, 50), position("Card"))

        fixture.run(fixture.data("REPLACE_INCLUDE", "offer", null, null, fixture.box("slot"))!!)
        fixture.idle(1000)

        assertEquals(listOf("Offer"), texts())
        assertEquals(listOf(20, 40), position("Offer"))
    }

    @Test fun aSwitchTakesTheValueATapGivesItAndADisabledOneTakesNoTaps() {
        show("""{"type": "switch", "id": "news", "formId": "prefs", "formFieldId": "news", "width": 60, "height": 40},
            {"type": "switch", "id": "locked", "formId": "prefs", "formFieldId": "locked", "top": 50, "width": 60, "height": 40, "enabled": false}""")
        fun switches() = nodes().filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }
        fixture.idle(50)
        val switches = switches()
        assertEquals(listOf(false, true), switches.map { SemanticsProperties.Disabled in it.config })

        switches.first().config[SemanticsActions.OnClick].action!!()
        fixture.idle(500)

        assertEquals("true", (fixture.box("news") as FormFieldBox).getValue(ParserContext.DEFAULT))
        assertEquals(ToggleableState.On, switches().first().config[SemanticsProperties.ToggleableState])
    }

    @Test fun aSliderShowsItsProgressAndASlideSetsItsValueBetweenItsMinAndMax() {
        show("""{"type": "slider", "id": "volume", "formId": "prefs", "formFieldId": "volume", "minValue": 10, "maxValue": 30, "width": 200, "height": 40}""")
        fun slider() = nodes().single { SemanticsProperties.ProgressBarRangeInfo in it.config }
        fixture.idle(50)
        assertEquals(ProgressBarRangeInfo(0f, 0f..1f), slider().config[SemanticsProperties.ProgressBarRangeInfo])

        slider().config[SemanticsActions.SetProgress].action!!(0.25f)
        fixture.idle(500)

        assertEquals("15", (fixture.box("volume") as FormFieldBox).getValue(ParserContext.DEFAULT))
        assertEquals(0.25f, slider().config[SemanticsProperties.ProgressBarRangeInfo].current)
    }

    @Test fun aSliderWithStepsTakesTheNearestStepAndADisabledOneIsShownDisabled() {
        show("""{"type": "slider", "id": "size", "formId": "prefs", "formFieldId": "size", "minValue": 10, "maxValue": 30, "steps": 3, "width": 200, "height": 40},
            {"type": "slider", "id": "locked", "formId": "prefs", "formFieldId": "locked", "top": 50, "width": 200, "height": 40, "enabled": false}""")
        fun sliders() = nodes().filter { SemanticsProperties.ProgressBarRangeInfo in it.config }
        fixture.idle(50)
        assertEquals(listOf(3, 0), sliders().map { it.config[SemanticsProperties.ProgressBarRangeInfo].steps })
        assertEquals(listOf(false, true), sliders().map { SemanticsProperties.Disabled in it.config })

        sliders().first().config[SemanticsActions.SetProgress].action!!(0.3f)
        fixture.idle(500)

        assertEquals("15", (fixture.box("size") as FormFieldBox).getValue(ParserContext.DEFAULT))
    }
}
