/*
 * Runs actions through the program's real queue in ActionFixture. The tests check that actions run
 * in order, that a failing or unhandled action does not stop later ones, that an INVOKE loop is
 * cut off, and what missing arguments do.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.ParserContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionQueueRulesTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own program and waits for
     * home.
     */
    private val fixture = ActionFixture()

    @Test fun actionsRunInOrderAndTheQueueGoesOnPastWhatItCannotRun() {
        val failing = object : Action {
            override suspend fun perform(context: ActionContext) = error("boom")
        }
        // a kind no action has gives no action at all; a kind with no action here (an extension's, none installed) is skipped
        assertNull(fixture.data("NO_SUCH_ACTION", 1))
        // The lowercase kind is matched as well, since the first history entry reads SET_VARIABLE.
        fixture.run(
            fixture.data("set_variable", "environment", "step", "first")!!,
            failing,
            fixture.data("MTS_DISCONNECT", 7.0)!!,
            fixture.data("SET_VARIABLE", "environment", "step", "second")!!,
        )

        // The last set wins, so the queue went on past both the throwing action and the skipped
        // kind.
        assertEquals("second", fixture.repository.getVariable("step")!!.value)
        assertEquals(
            listOf("SET_VARIABLE>mVarName=step,mValue=first,mScope=ENV", "SET_VARIABLE>mVarName=step,mValue=second,mScope=ENV"),
            fixture.history.entries().filter { it.startsWith("SET_VARIABLE>mVarName=step") },
        )
        // The throw is logged as an error and MTS_DISCONNECT as a warning, and neither one stops
        // the queue.
        assertTrue(fixture.logged.any { it.startsWith("error Failed") })
        assertTrue(fixture.logged.any { it.startsWith("warn No action for") && "MTS_DISCONNECT" in it })
    }

    @Test fun anInvokeLoopIsStoppedAndTheQueueGoesOn() {
        // ping invokes pong, which invokes ping again
        fixture.run(fixture.data("INVOKE", fixture.box("ping"))!!, fixture.data("SET_VARIABLE", "environment", "step", "after")!!)

        // The loop is logged at debug level as a cancelled INVOKE, and the next action still runs.
        assertTrue(fixture.logged.any { it.startsWith("debug Cancelled INVOKE") })
        assertEquals("after", fixture.repository.getVariable("step")!!.value)
    }

    @Test fun aMissingArgumentMakesTheActionDoNothingOrTellTheUser() {
        val title = fixture.box("title")
        val dialogs = mutableListOf<CharSequence>()
        // The meanwhile block runs on each pass of the wait, and it records and dismisses any
        // dialog that is showing.
        fixture.run(
            fixture.data("SET_VARIABLE", "environment")!!,
            fixture.data("SET_LAYER_PROPERTY", null, "text", "Bye")!!,
            fixture.data("SET_LAYER_PROPERTY", title, "text")!!,
            fixture.data("SET_LAYER_PROPERTY", title, "no_such_attribute", "Bye")!!,
            fixture.data("EXTERNAL_DIALER", "  ")!!,
            fixture.data("ADD_TO_CALENDAR", null, 1_700_000_000_000, 1_700_003_600_000)!!,
            fixture.data("CHANGE_PROPERTY", " ", "home")!!,
        ) {
            // the user dismisses the dialog, and the queue goes on
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let {
                dialogs += shadowOf(it).message
                it.dismiss()
            }
        }

        // Neither the missing value nor the unknown attribute changed the title.
        assertEquals("Hello", title.getAttribute(JGONodeAttributeKey.TEXTBOX_TEXT)!!.evaluate(ParserContext.DEFAULT))
        // Across all seven actions there is exactly one warning and one error. The blank number
        // starts no activity, and the calendar entry with no first argument shows one dialog.
        assertEquals(listOf("warn Target box is null"), fixture.logged.filter { it.startsWith("warn") })
        assertEquals(listOf("error No property specified"), fixture.logged.filter { it.startsWith("error") })
        assertNull(shadowOf(fixture.app).nextStartedActivity)
        assertEquals(listOf("Sorry, something went wrong. This event was not added to your calendar."), dialogs.map { it.toString() })
    }
}
