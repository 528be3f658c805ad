package com.calreren.sdk.report

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.android.AndroidPersistentStore
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reports the program logs, kept in its database and uploaded to the stand-in server's /v2/report. */
@RunWith(RobolectricTestRunner::class)
class ReportUploadTest {
    @Test fun aReportTheAppLogsReachesTheServerWithItsFields() {
        val before = System.currentTimeMillis()
        val fixture = ActionFixture()
        val start = fixture.awaitReport { it["type"] == "APP_START" }
        val load = fixture.awaitReport { it["type"] == "SCENE_LOAD_TIME" }

        assertEquals(listOf("INFO", "start application"), listOf(start["level"], start["description"]))
        assertTrue(start.getValue("time").toLong() in before..System.currentTimeMillis())
        assertEquals("home", load["sceneId"])
        assertTrue(load.getValue("data").startsWith("{\"duration\":"))
    }

    @Test fun aBatchTheServerFailsIsKeptAndSentWithTheNextUpload() {
        val fixture = ActionFixture()
        val store = JGOKeyValueReportsRepository(AndroidPersistentStore(fixture.app))
        // the start's reports are sent (the last: the start scene's load time) and the upload is over
        fixture.awaitReport { it["type"] == "SCENE_LOAD_TIME" }
        fixture.until { store.iterateReports().none() }
        Thread.sleep(100)
        fixture.server.failing += "/v2/report"
        fixture.reports.logInfo(JGOReportEventType.SCAN, "first")
        // the server fails the upload, which ends
        fixture.until { fixture.logged.any { it.startsWith("error Exception in launched task") } }

        assertEquals(1, fixture.server.requests.count { it.path == "/v2/report" && "first" in it.params["reports"].orEmpty() })
        assertEquals(listOf("first"), store.iterateReports().map { it.json.description() }.toList())

        fixture.server.failing.clear()
        fixture.reports.logInfo(JGOReportEventType.SCAN, "second")
        fixture.awaitReport { it["description"] == "second" }
        fixture.until { store.iterateReports().none() }

        val batches = fixture.server.posted.filter { it.path == "/v2/report" }.map { reports(it.params.getValue("reports")).map { r -> r["description"] } }
        assertEquals(listOf(listOf("first", "second")), batches.filter { "first" in it || "second" in it })
    }

    private fun String.description() = Json.parseToJsonElement(this).jsonObject["description"]?.jsonPrimitive?.content

    /** The reports of a batch as the server got them: each one's fields as text. */
    private fun reports(batch: String): List<Map<String, String>> = (Json.parseToJsonElement(batch) as JsonArray).map { report ->
        (report as JsonObject).mapValues { (_, value) -> if (value is JsonObject) value.toString() else value.jsonPrimitive.content }
    }

    /** Waits until a report [matching] has reached the server, and gives its fields. */
    private fun ActionFixture.awaitReport(matching: (Map<String, String>) -> Boolean): Map<String, String> {
        var found: Map<String, String>? = null
        until { found = server.posted.filter { it.path == "/v2/report" }.flatMap { reports(it.params.getValue("reports")) }.firstOrNull(matching); found != null }
        return found!!
    }
}
