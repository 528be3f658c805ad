/*
 * Runs box actions through ActionFixture and checks what they change. Each test builds action data
 * with fixture.data and hands it to fixture.run, sometimes with a lambda that plays the user on
 * whatever dialog is showing. It then moves time on with idle or until, and reads back a box
 * attribute, a variable or the action history. The panel and title boxes are looked up by name on
 * the fixture. The pick helper first sets the title's text with SET_LAYER_PROPERTY, so each picker
 * starts from a known value and writes it back in another format.
 */
package com.calreren.sdk.actiondata

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.R as MaterialR
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.ParserContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoxActionsTest {
    private val fixture = ActionFixture()
    private val panel = fixture.box("panel")

    /**
     * The !! makes a missing attribute fail the test with an exception instead of comparing
     * against null.
     */
    private fun value(key: JGONodeAttributeKey) = panel.getAttribute(key)!!.evaluate(ParserContext.DEFAULT)

    @Test fun animateMovesAnAttributeByItsDeltaOverItsTime() {
        // The left ends at 40 after a delta of 30, so the panel starts at 10. Idling 500 ms lets
        // the animation run to its end before the value is read.
        fixture.run(fixture.data("ANIMATE", panel, "left", 30, 0.2, 0, "linear", true)!!)
        fixture.idle(500)

        assertEquals(40f, value(JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT))
    }

    @Test fun expandoClosesABoxAndOpensItAgainToItsSize() {
        fixture.run(fixture.data("EXPANDO", "vertical", "toggle", panel)!!)
        // Idling a full second lets the collapse finish before the height is read.
        fixture.idle(1_000)
        assertEquals(0f, value(JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT))

        // The same toggle a second time restores the 120 the box had, so the box must keep its
        // size across the two runs.
        fixture.run(fixture.data("EXPANDO", "vertical", "toggle", panel)!!)
        fixture.idle(1_000)
        assertEquals(120f, value(JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT))
    }

    @Test fun aShownTimerFiresItsActionThroughTheQueueOnceAndAgainForItsRepeat() {
        // the start scene's clock started when the program showed it
        val ticks = { fixture.history.entries().filter { it.startsWith("SET_VARIABLE") } }
        // Waits for two ticks, then sleeps and idles again so that any third firing would reach
        // the history. The exact list of two then shows that the repeat stopped.
        fixture.until { ticks().size == 2 }
        Thread.sleep(100)
        fixture.idle(100)
        assertEquals(List(2) { "SET_VARIABLE>mVarName=tick,mValue=ticked,mScope=ENV" }, ticks())
    }

    @Test fun invokeRunsAnotherBoxsHandlers() {
        fixture.run(fixture.data("INVOKE", fixture.box("clock"))!!)

        assertEquals("ticked", fixture.repository.getVariable("tick")!!.value)
    }

    @Test fun listPickerWritesThePickedItemsValueIntoItsTarget() {
        val title = fixture.box("title")

        // "Small" is a bare item, while ["Large", "L"] pairs a label with a value. Clicking index
        // 1 must write "L", not "Large".
        fixture.run(fixture.data("LIST_PICKER", listOf("Small", listOf("Large", "L")), null, null, title, "text")!!) {
            // the user picks the second item
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { shadowOf(it).clickOnItem(1) }
        }

        assertEquals("L", title.getAttribute(JGONodeAttributeKey.TEXTBOX_TEXT)!!.evaluate(ParserContext.DEFAULT))
    }

    @Test fun datePickerWritesThePickedDateIntoItsTargetInItsFormat() {
        val title = fixture.box("title")

        fixture.run(fixture.data("DATE_PICKER", "date", null, null, null, title, "text", "Y-m-d")!!) {
            // the user sets 5 March 2024 on the spinners
            (ShadowDialog.getLatestDialog() as? DatePickerDialog)?.takeIf { it.isShowing }?.let {
                // updateDate takes a zero-based month, so 2 is March, giving the expected
                // 2024-03-05.
                it.updateDate(2024, 2, 5)
                it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
        }

        assertEquals("2024-03-05", title.getAttribute(JGONodeAttributeKey.TEXTBOX_TEXT)!!.evaluate(ParserContext.DEFAULT))
    }

    /**
     * Runs DATE_PICKER of [type] on the title, from its text [from] (in [format]) in [mode], writing
     * in [write], while the user confirms with the button [confirm] finds; gives the title's text.
     */
    private fun pick(type: String, from: String, format: String, write: String, mode: String?, confirm: () -> Button?): Any? {
        val title = fixture.box("title")
        // Seeds the text so the picker opens on a known value, which the confirm keeps.
        fixture.run(fixture.data("SET_LAYER_PROPERTY", title, "text", from)!!)
        // The title is both the source the picker reads in format and the target it writes in
        // write; the mode argument selects the dialog style.
        fixture.run(fixture.data("DATE_PICKER", type, title, "text", format, title, "text", write, "Pick", null, null, null, mode)!!) {
            // isShown keeps the click off a button that is not on screen. If confirm finds
            // nothing, the text stays as it was seeded.
            confirm()?.takeIf { it.isShown }?.performClick()
        }
        return title.getAttribute(JGONodeAttributeKey.TEXTBOX_TEXT)!!.evaluate(ParserContext.DEFAULT)
    }

    /** The dialog of the picker fragment [T] the main activity shows, if any. */
    private inline fun <reified T : DialogFragment> shown() =
        fixture.screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.dialog

    @Test fun datePickerInCalendarModeWritesTheMaterialPickersDate() {
        // Read as Y-m-d and written as d.m.Y, 2024-03-05 becomes 05.03.2024.
        val text = pick("date", "2024-03-05", "Y-m-d", "d.m.Y", "calendar") {
            shown<MaterialDatePicker<*>>()?.findViewById(MaterialR.id.confirm_button)
        }

        assertEquals("05.03.2024", text)
    }

    @Test fun timePickerOnTheClockWritesTheMaterialPickersTime() {
        // Read as H:i and written as H.i, 14:30 becomes 14.30.
        val text = pick("time", "14:30", "H:i", "H.i", "clock") {
            shown<MaterialTimePicker>()?.findViewById(MaterialR.id.material_timepicker_ok_button)
        }

        assertEquals("14.30", text)
    }

    @Test fun dateTimePickerWritesTheDialogsDateAndTime() {
        // With no mode, the datetime picker shows an AlertDialog, which is confirmed by its
        // positive button.
        val text = pick("datetime", "2024-03-05 14:30", "Y-m-d H:i", "d.m.Y H.i", null) {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
        }

        assertEquals("05.03.2024 14.30", text)
    }
}
