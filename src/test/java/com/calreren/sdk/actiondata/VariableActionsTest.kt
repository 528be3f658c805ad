/*
 * Checks variable actions: setting environment and scene variables, setting a box attribute, and
 * evaluating an expression argument against the action's box. Each result is read back from the
 * repository, the scene or the box.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.ParserContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VariableActionsTest {
    private val fixture = ActionFixture()

    @Test fun setVariableSetsAnEnvironmentOrASceneVariable() {
        // Runs four actions in order. The unsupported xx-XX tag leaves locale at en-US.
        fixture.run(
            fixture.data("SET_VARIABLE", "environment", "score", 12)!!,
            fixture.data("SET_VARIABLE", "scene", "greeting", "hello")!!,
            // "locale" switches the locale manager, to a supported tag only
            fixture.data("SET_VARIABLE", "environment", "locale", "en-US")!!,
            fixture.data("SET_VARIABLE", "environment", "locale", "xx-XX")!!,
        )

        assertEquals(12, fixture.repository.getVariable("score")!!.value)
        // A scene variable is stored wrapped, so its value is read through .variable.
        assertEquals("hello", fixture.scene.getVariable("greeting")!!.variable.value)
        assertEquals("en-US", fixture.repository.getVariable("locale")!!.value)
    }

    @Test fun setLayerPropertySetsAnAttributeOfTheTargetBox() {
        val title = fixture.box("title")

        fixture.run(fixture.data("SET_LAYER_PROPERTY", title, "text", "Bye")!!)

        assertEquals("Bye", title.getAttribute(JGONodeAttributeKey.TEXTBOX_TEXT)!!.evaluate(ParserContext.DEFAULT))
    }

    @Test fun anExpressionArgumentIsEvaluatedAsReadFromTheActionsBox() {
        // The leading ^ makes the argument an expression. With this bound to the title box, whose
        // text is Hello, it gives "Hello" + " " + 5, that is "Hello 5".
        fixture.run(fixture.data("SET_VARIABLE", "environment", "heading", "^this.text + ' ' + (2 + 3)", box = fixture.box("title"))!!)

        assertEquals("Hello 5", fixture.repository.getVariable("heading")!!.value)
    }
}
