package com.calreren.sdk.ui.compose

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.calreren.sdk.actiondata.ActionFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** A text field's "validation" rules, checked when its form's submit button submits it (SUBMIT_FORM). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TextFieldValidationTest {
    /** A form "f": a code needing a digit, a name of letters only, an age from 18 to 120, a password and its confirmation. */
    private val fixture = ActionFixture(home = listOf(
        "code" to "required: digits", "name" to "allowed: lowercase, uppercase", "age" to "minValue: 18; maxValue: 120",
        "password" to "", "confirm" to "matches: password",
    ).mapIndexed { i, (id, rules) ->
        """{"type": "textfield", "id": "$id", "formId": "f", "formFieldId": "$id", "validation": "$rules", "top": ${i * 50}, "width": 340, "height": 40},"""
    }.joinToString("") + """{"type": "submitButton", "id": "send", "formId": "f", "top": 250, "width": 100, "height": 40}""")

    @After fun close() = fixture.close()

    /** Types [values] into the fields, in order, and taps the submit button; gives what the server received at /v2/submit. */
    private fun submit(vararg values: String): List<Map<String, String>> {
        fun fields() = fixture.main.nodes().filter { SemanticsActions.SetText in it.config }
        // the screen takes some frames, at times some real time, to show the fields
        fixture.until({ fixture.idle(16) }) { fields().size >= values.size }
        val fields = fields()
        values.forEachIndexed { i, value -> fields[i].config[SemanticsActions.SetText].action!!(AnnotatedString(value)) }
        fixture.run(fixture.data("SUBMIT_FORM", box = fixture.box("send"))!!)
        fixture.idle(50)
        return fixture.server.posted.filter { it.path == "/v2/submit" }.map { it.params }
    }

    @Test fun aFormWhoseFieldsKeepTheirRulesIsSubmitted() {
        assertEquals(listOf(mapOf("id" to "f", "fields" to """{"code":"A7","name":"Ada","age":"18","password":"pw","confirm":"pw"}""")),
            submit("A7", "Ada", "18", "pw", "pw"))
        assertEquals(emptyList<String>(), fixture.main.texts())
    }

    @Test fun aFieldThatBreaksARuleKeepsTheFormFromGoingAndShowsItsMessage() {
        assertEquals(emptyList<Any>(), submit("AB", "Ada 1", "121", "pw", "pW"))
        assertEquals(listOf("Requires one or more numbers.", "May only include lower-case letters,upper-case letters.",
            "Value must be between 18.0 and 120.0.", "Passwords must match"), fixture.main.texts())
    }
}
