package com.calreren.sdk.monitor

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.JGOSceneId
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The scene TTL refresh (JGOSceneExpirationMonitor): once the content resumes with a root scene, a
 * shown scene whose template's time to live (the scene JSON's "ttl", seconds of the wall clock) has
 * passed is fetched again and shown anew.
 */
@RunWith(RobolectricTestRunner::class)
class SceneExpirationTest {
    private lateinit var fixture: ActionFixture
    private val home get() = File(fixture.content, "scene/home.json")

    @After fun close() = fixture.close()

    /** Starts the program on "home", which shows "Hello" and is kept for [ttl] seconds; the server then has "Welcome back" for it. */
    private fun start(ttl: Int) {
        fixture = ActionFixture(home = """{"type": "text", "id": "title", "text": "Hello"}""", homeTtl = ttl)
        home.writeText(home.readText().replace("Hello", "Welcome back"))
    }

    /** The user leaves the app and comes back: the content resumes with "home" shown. */
    private fun comeBack() {
        fixture.main.controller.pause().resume()
        fixture.idle(200)
    }

    private fun homeRequests() = fixture.server.requests.count { it.path == "/v2/scene/home" }

    private fun texts() = fixture.main.texts()

    @Test fun aShownSceneWhoseTimeToLivePassedIsFetchedAgainAndShowsWhatTheServerHasNow() {
        start(ttl = 1)
        assertEquals(listOf("Hello"), texts())

        comeBack()
        fixture.until(meanwhile = { fixture.idle(100) }) { "Welcome back" in texts() }

        assertTrue(homeRequests() >= 2)
        assertEquals("home", fixture.sceneRoot.currentScene!!.sceneId.value)
    }

    @Test fun aSceneWithinItsTimeToLiveIsNotFetchedAgainAndOneTheServerFailsToSendKeepsShowingUntilItAnswers() {
        start(ttl = 10)
        val expiry = fixture.program.sceneRepository.getTemplate(JGOSceneId("home"))!!.fetchTime + 10_000
        comeBack()
        // a minute of the main thread's clock: the monitor looks every 5 seconds
        repeat(12) { fixture.idle(5_000) }
        assertTrue("the start took longer than the scene's time to live", System.currentTimeMillis() < expiry)
        assertEquals(1, homeRequests())

        fixture.server.failing += "/v2/scene/home"
        Thread.sleep((expiry - System.currentTimeMillis()).coerceAtLeast(0))
        fixture.until(meanwhile = { fixture.idle(100) }) { homeRequests() >= 3 }
        assertTrue(fixture.logged.any { it.startsWith("error") && "Failed to load scene home" in it })
        assertEquals(listOf("Hello"), texts())

        fixture.server.failing.clear()
        fixture.until(meanwhile = { fixture.idle(100) }) { "Welcome back" in texts() }
    }
}
