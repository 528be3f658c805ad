package com.calreren.sdk.actiondata

import android.app.DatePickerDialog
import android.content.DialogInterface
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

    private fun value(key: JGONodeAttributeKey) = panel.getAttribute(key)!!.evaluate(ParserContext.DEFAULT)

    @Test fun animateMovesAnAttributeByItsDeltaOverItsTime() {
        fixture.run(fixture.data("ANIMATE", panel, "left", 30, 0.2, 0, "linear", true)!!)
        fixture.idle(500)

        assertEquals(40f, value(JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT))
    }

    @Test fun expandoClosesABoxAndOpensItAgainToItsSize() {
        fixture.run(fixture.data("EXPANDO", "vertical", "toggle", panel)!!)
        fixture.idle(1_000)
        assertEquals(0f, value(JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT))

        fixture.run(fixture.data("EXPANDO", "vertical", "toggle", panel)!!)
        fixture.idle(1_000)
        assertEquals(120f, value(JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT))
    }

    @Test fun aShownTimerFiresItsActionThroughTheQueueOnceAndAgainForItsRepeat() {
        // the start scene's clock started when the program showed it
        val ticks = { fixture.history.entries().filter { it.startsWith("SET_VARIABLE") } }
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
                it.updateDate(2024, 2, 5)
                it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
        }

        assertEquals("2024-03-05", title.getAttribute(JGONodeAttributeKey.TEXTBOX_TEXT)!!.evaluate(ParserContext.DEFAULT))
    }
}
