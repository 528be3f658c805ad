/*
 * Checks that fences downloaded from the content server are registered with the device's
 * geofencing client, and that transitions fired on that client reach the server's /v2/trigger.
 * Each test writes a fences.json answer into the fixture's content folder and asks the program's
 * fences downloader to refresh. It then waits with fixture.until for the registrations, fires
 * transitions on the client, and reads back the parameters the server got. JUnit builds a new
 * instance for each test, so every test has its own fixture, which is closed after it.
 */
package com.calreren.sdk.location

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.location.fences.StandInGeofencingClient
import com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER
import com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeofencesTest {
    /**
     * Built with the test instance, so a new one exists for each test method and close releases it
     * afterwards.
     */
    private val fixture = ActionFixture()

    /** The device's geofencing (a stand-in: see stubs/). */
    private val device get() = StandInGeofencingClient.of(fixture.app)

    @After fun close() = fixture.close()

    /** The content server's fences answer lists [fences]; the app downloads it. */
    private fun download(vararg fences: String) {
        // The default ", " separator of joinToString turns the fence objects into a JSON array
        // inside the success/data envelope. The file must be written before refresh so that the
        // download reads it.
        File(fixture.content, "fences.json").writeText("""{"success": true, "data": {"fences": [${fences.joinToString()}]}}""")
        fixture.program.fencesDownloader.refresh()
    }

    /**
     * Every circle has the same centre and radius; only the id and label differ, so the fences are
     * told apart by id alone.
     */
    private fun circle(id: Int) = """{"id": $id, "label": "fence $id", "type": "circle", "lat": 51.5, "lng": -0.12, "radius": 100}"""

    /**
     * Request ids are strings, so fence 7 is registered as "7".
     */
    private fun registered() = device.geofences.map { it.requestId }

    /** The transitions the content server was told of. */
    private fun triggers() = fixture.server.posted.filter { it.path == "/v2/trigger" }.map { it.params }

    @Test fun downloadedFencesAreRegisteredAndAnEnterIsSentToTheServer() {
        download(circle(7), """{"id": 8, "label": "hall", "type": "polygon", "points": [[51.5, -0.12], [51.501, -0.12], [51.501, -0.118]]}""")
        // The wait ends only when both the circle and the three-point polygon are registered,
        // before their order is checked.
        fixture.until { registered().size == 2 }
        assertEquals(listOf("7", "8"), registered())

        device.fire(GEOFENCE_TRANSITION_ENTER, "7")
        fixture.until { triggers().isNotEmpty() }

        assertEquals(listOf(mapOf("fenceId" to "7", "event" to "enter")), triggers())
    }

    @Test fun atMost75FencesAreRegisteredAndOnlyAnEnterOrAnExitFromInsideAKnownFenceIsSent() {
        // Ids 1 to 80 in download order; the spread operator passes the list as the vararg.
        download(*(1..80).map(::circle).toTypedArray())
        fixture.until { registered().isNotEmpty() }
        // Only the first 75 in download order are expected; ids 76 to 80 are not registered.
        assertEquals((1..75).map { "$it" }, registered())

        // an exit from a fence not entered, and an enter of a fence the app does not know: nothing is sent
        device.fire(GEOFENCE_TRANSITION_EXIT, "1")
        device.fire(GEOFENCE_TRANSITION_ENTER, "99")
        // This enter is the first transition that should be sent. Waiting for one trigger and then
        // asserting the full list shows that the two earlier transitions sent nothing.
        device.fire(GEOFENCE_TRANSITION_ENTER, "1")
        fixture.until { triggers().isNotEmpty() }
        device.fire(GEOFENCE_TRANSITION_EXIT, "1")
        // The exit of fence 1 now follows its enter, so it is sent as the second trigger.
        fixture.until { triggers().size == 2 }

        assertEquals(listOf(mapOf("fenceId" to "1", "event" to "enter"), mapOf("fenceId" to "1", "event" to "exit")), triggers())
    }
}
