package com.calreren.sdk.network

import com.calreren.sdk.actiondata.ActionFixture
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Live variables: the scene "live" names its event source, where the stand-in server streams new
 * values of the server variables; the scene shows its variable "score".
 */
@RunWith(RobolectricTestRunner::class)
class LiveVariablesTest {
    private val fixture = ActionFixture()
    private val server = fixture.server

    @After fun close() = fixture.close()

    /** Shows the scene "live", whose event source is [EVENTS]. */
    private fun showLiveScene() {
        File(fixture.content, "scene/live.json").writeText(LIVE)
        fixture.run(fixture.data("NAV", "live")!!)
        fixture.until { server.requests.any { it.path == EVENTS } }
    }

    private fun awaitText(text: String) = fixture.until(meanwhile = { fixture.idle(32) }) { text in fixture.main.texts() }

    @Test fun aServerVariableTheSceneShowsTakesTheValueTheServerStreams() {
        showLiveScene()
        server.send(EVENTS, """{"success": true, "data": {"variables": {"score": 42}}}""")

        awaitText("Score: 42")
        assertEquals(42, (fixture.repository.getValue("score") as Number).toInt())
    }

    @Test fun aBadEventIsSkippedALostConnectionIsOpenedAgainAValueNoSceneShowsIsKeptAndStopEndsTheStream() {
        showLiveScene()
        server.send(EVENTS, "not json")
        server.send(EVENTS, """{"data": {"variables": {"score": 1, "bonus": "gold"}}}""")
        awaitText("Score: 1")
        // no scene has the variable "bonus": its value is kept for the scene that creates it
        assertEquals("gold", fixture.repository.getValue("bonus"))

        server.dropConnection(EVENTS)
        server.send(EVENTS, """{"data": {"variables": {"score": 2}}}""")
        awaitText("Score: 2")
        assertEquals(2, server.requests.count { it.path == EVENTS })

        server.send(EVENTS, "stop")
        fixture.until { "debug Flow closed, shutting down" in fixture.logged }
        // the scene no longer observes the stream, not even when the app comes back with its content
        fixture.program.lifecycle.resumeContent()
        Thread.sleep(500)
        assertEquals(2, server.requests.count { it.path == EVENTS })
    }

    companion object {
        const val EVENTS = "/v2/live/scores"

        /** The scene "live": its event source, its server variable "score" and a text showing it. */
        const val LIVE = """{"success": true, "data": {"id": "live", "ttl": 300, "eventSource": "$EVENTS",
            "variables": {"score": {"source": "SERVER", "type": "number"}},
            "rootBox": {"type": "box", "width": "100%", "height": "100%", "children": [
                {"type": "text", "id": "score", "left": 0, "top": 0, "width": 300, "height": 30, "text": "^'Score: ' + scene.vars.score"}]}}}"""
    }
}
