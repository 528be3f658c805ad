package com.calreren.sdk.actiondata

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestActionsTest {
    private val fixture = ActionFixture()

    private fun uploads() = fixture.repository.getVariable("span_document_uploads")!!.value as Map<*, *>

    @Test fun submitFormSendsTheFieldsOfTheButtonsForm() {
        fixture.run(fixture.data("SUBMIT_FORM", box = fixture.box("send"))!!, fixture.data("SUBMIT_FORM", box = fixture.box("title"))!!)

        assertEquals(listOf("submit {name=Ann}"), fixture.requests)
    }

    @Test fun spanUploadPostsTheDocumentAndReportsSuccess() {
        val file = File.createTempFile("scan", ".png").apply { writeText("hi") }
        val uri = "file://$file"

        fixture.run(fixture.data("SPAN_UPLOAD", 3, uri, mapOf("spanURL" to "https://span.example/docs", "payload" to mapOf("id" to 9)))!!)
        fixture.until { uploads()[uri] != mapOf("status" to "started") }

        assertEquals("POST https://span.example/docs {\"spanURL\":\"https://span.example/docs\",\"payload\":" +
            "{\"id\":9,\"DocumentBinary\":\"aGk=\",\"DocumentImageType\":3,\"DocumentFileExtension\":\"png\"}}", fixture.requests.single())
        assertEquals(mapOf("status" to "success"), uploads()[uri])
    }

    @Test fun spanUploadErrors() {
        val params = mapOf("spanURL" to "https://span.example/docs", "payload" to emptyMap<String, Any>())
        val file = File.createTempFile("scan", "").apply { writeText("hi") }
        fixture.answer = """{"transactionStatus": 0}"""

        fixture.run(fixture.data("SPAN_UPLOAD", null, "file:/a", params)!!, fixture.data("SPAN_UPLOAD", 1, "file:/nowhere/b", params)!!,
            fixture.data("SPAN_UPLOAD", 1, "file:$file", params)!!)
        fixture.until { uploads().size == 3 && uploads().values.none { (it as Map<*, *>)["status"] == "started" } }

        assertEquals(mapOf("status" to "error", "error" to "Document type is required"), uploads()["file:/a"])
        assertEquals(mapOf("status" to "error", "error" to "Could not read file contents"), uploads()["file:/nowhere/b"])
        assertEquals(mapOf("status" to "error", "error" to "transactionStatus != 1"), uploads()["file:$file"])
        assertTrue(fixture.requests.single().contains("\"DocumentFileExtension\":\"jpg\""))
    }
}
