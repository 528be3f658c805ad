/*
 * Runs the fixture's main controller through pause, stop, start and resume, with fixture.idle
 * advancing time between, and checks the scene stack, settings and interaction state that follow.
 * The return-timeout case depends on the order pause, stop, idle, start, resume, run: the return
 * only enqueues its navigation and run() carries it out. Clearing app data and restarting must
 * request /v2/startup again and reach "home". CrashHandler must log each uncaught exception and
 * hand it to the handler it wraps, whatever thread raised it.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.persistent.JGOSettingKey
import com.calreren.sdk.persistent.SettingsValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the program does as its main screen is paused and shown again, and when it crashes. */
@RunWith(RobolectricTestRunner::class)
class LifecycleRulesTest {
    private val fixture = ActionFixture()
    /**
     * The controller's calls return the controller, which lets pause().stop() and start().resume()
     * chain.
     */
    private val controller = fixture.main.controller

    /**
     * Releases the fixture after every test, since each test builds its own.
     */
    @After fun close() = fixture.close()

    /**
     * Template ids as plain strings, so stacks compare as lists; an item without a template id
     * gives null.
     */
    private fun stack() = fixture.stack.items().map { it.templateId?.value }

    /** Leaves the app for [seconds] and comes back; the queue runs what the return enqueued. */
    private fun away(seconds: Long) {
        // idle takes milliseconds: 61 seconds away is 61000.
        controller.pause().stop()
        fixture.idle(seconds * 1000)
        controller.start().resume()
        fixture.run()
    }

    @Test fun theAppShownAgainAfterItsReturnTimeoutGoesBackToItsHomeSceneAndNotBefore() {
        // Pushes "offer" onto the stack; left is the baseline each later return is compared with.
        fixture.run(fixture.data("NAV", "offer")!!)
        val left = stack()
        away(3600)
        // no return timeout set: the app stays where it was
        assertEquals(left, stack())

        // With a 60-second timeout, 50 seconds away keeps the stack and stores no reset flag. 61
        // seconds exceeds it: the stack drops to just "home", the reset flag is stored as true and
        // lastReturnTime goes back to 0.
        fixture.settings.putSettings(mapOf(JGOSettingKey.RETURN_TIMEOUT_ID to SettingsValue.IntValue(60)))
        away(50)
        assertEquals(left, stack())
        assertNull(fixture.settings.storage.getBoolean(JGOSettingKey.RETURN_TIMEOUT_RESET_WEBVIEW_ID.key))

        away(61)
        assertEquals(listOf("home"), stack())
        assertEquals("home", fixture.sceneRoot.currentScene!!.sceneId.value)
        assertEquals(true, fixture.settings.storage.getBoolean(JGOSettingKey.RETURN_TIMEOUT_RESET_WEBVIEW_ID.key))
        // the return time is taken once
        assertEquals(0L, fixture.settings.lastReturnTime)
    }

    @Test fun pausingRecordsWhenAndStoppingEndsTheContentWhichResumingStartsAgain() {
        // Pausing stores a pausedAt time above zero; stopping sets started to false; starting and
        // resuming set it true with "home" shown.
        controller.pause()
        assertTrue(fixture.settings.pausedAt!! > 0)
        controller.stop()
        assertEquals(false, fixture.program.interactionState.started)

        controller.start().resume()
        assertEquals(true, fixture.program.interactionState.started)
        assertEquals("home", fixture.sceneRoot.currentScene!!.sceneId.value)
    }

    @Test fun theAppRestartedAfterItsDataIsClearedAsksForItsStartupAndShowsItsStartSceneAgain() {
        // Counts startup requests the fixture server has received; before is the baseline for the
        // restart.
        fun startups() = fixture.server.requests.count { it.path == "/v2/startup" }
        val before = startups()
        // as a change of property does
        fixture.program.lifecycle.clearAppData(false)
        fixture.program.lifecycle.restartApp()

        // until keeps running the first lambda, idling 16 ms, until the condition holds, so the
        // restart's asynchronous work can progress: first a new startup request, then the home
        // scene.
        fixture.until({ fixture.idle(16) }) { startups() > before }
        fixture.until({ fixture.idle(16) }) { fixture.sceneRoot.currentScene?.sceneId?.value == "home" }
    }

    @Test fun aCrashIsLoggedAndHandedOnFromEveryThread() {
        val handedOn = mutableListOf<Throwable>()
        // Building the handler installs it as the default handler, as the next line checks; the
        // lambda stands in as the next handler and records each exception it is passed.
        val handler = CrashHandler(SdkDelegate.instance!!) { _, e -> handedOn += e }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)

        val boom = RuntimeException("boom")
        val elsewhere = RuntimeException("elsewhere")
        handler.uncaughtException(Thread.currentThread(), boom)
        // The second exception comes from another thread; join waits for it so handedOn is
        // complete. Both arrive in order and each is logged with the "Reported FATAL error:"
        // prefix.
        Thread { handler.uncaughtException(Thread.currentThread(), elsewhere) }.apply { start(); join() }

        assertEquals(listOf(boom, elsewhere), handedOn)
        assertEquals(
            listOf("error Reported FATAL error: java.lang.RuntimeException: boom", "error Reported FATAL error: java.lang.RuntimeException: elsewhere"),
            fixture.logged.filter { "Reported" in it },
        )
    }
}
