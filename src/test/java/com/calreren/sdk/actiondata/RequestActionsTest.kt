/*
 * Checks actions that send data to a server: form submission and SPAN document uploads. The
 * content directory served by the fixture's server acts as the document service. answer sets the
 * service's reply, posts collects the bodies sent to it, and uploads reads the
 * span_document_uploads variable. That variable maps each file URI to its status map. Uploads
 * finish asynchronously, so the tests wait until no entry is still "started".
 */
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

    /** The document service's answer to an upload, which the content server serves. */
    private fun answer(text: String) = File(fixture.content, "span/docs").apply { parentFile.mkdirs() }.writeText(text)
    private val docs get() = fixture.server.url + "/span/docs"
    private fun posts() = fixture.server.posted.filter { it.path == "/span/docs" }.map { it.body }

    /**
     * The map is keyed by the file URI given to the action; it is empty until any upload has been
     * recorded.
     */
    private fun uploads() = fixture.repository.getVariable("span_document_uploads")?.value as? Map<*, *> ?: emptyMap<Any, Any>()

    @Test fun submitFormSendsTheFieldsOfTheButtonsForm() {
        // The same action runs from the send button's box and from the title's box. Only one
        // /v2/submit post is expected, carrying the signup form's fields as a JSON string.
        fixture.run(fixture.data("SUBMIT_FORM", box = fixture.box("send"))!!, fixture.data("SUBMIT_FORM", box = fixture.box("title"))!!)

        assertEquals(listOf(mapOf("id" to "signup", "fields" to """{"name":"Ann"}""")), fixture.server.posted.filter { it.path == "/v2/submit" }.map { it.params })
    }

    @Test fun spanUploadPostsTheDocumentAndReportsSuccess() {
        val file = File.createTempFile("scan", ".png").apply { writeText("hi") }
        val uri = "file://$file"
        answer("""{"transactionStatus": 1}""")

        fixture.run(fixture.data("SPAN_UPLOAD", 3, uri, mapOf("spanURL" to docs, "payload" to mapOf("id" to 9)))!!)
        // The entry first reads "started", so the test waits for the final status.
        fixture.until { uploads()[uri].let { it != null && it != mapOf("status" to "started") } }

        // The payload's own id 9 stays first, and the upload adds the document fields. "aGk=" is
        // the Base64 of the file's text "hi", DocumentImageType 3 is the action's first argument,
        // and png comes from the file's suffix.
        assertEquals("{\"spanURL\":\"$docs\",\"payload\":" +
            "{\"id\":9,\"DocumentBinary\":\"aGk=\",\"DocumentImageType\":3,\"DocumentFileExtension\":\"png\"}}", posts().single())
        assertEquals(mapOf("status" to "success"), uploads()[uri])
    }

    @Test fun spanUploadErrors() {
        val params = mapOf("spanURL" to docs, "payload" to emptyMap<String, Any>())
        // Both files have no suffix.
        val file = File.createTempFile("scan", "").apply { writeText("hi") }
        val unsent = File.createTempFile("scan", "").apply { writeText("hi") }
        answer("""{"transactionStatus": 0}""")

        // The four cases are: no document type; a path that cannot be read; a reply with
        // transactionStatus 0; and params without a payload.
        fixture.run(fixture.data("SPAN_UPLOAD", null, "file:/a", params)!!, fixture.data("SPAN_UPLOAD", 1, "file:/nowhere/b", params)!!,
            fixture.data("SPAN_UPLOAD", 1, "file:$file", params)!!, fixture.data("SPAN_UPLOAD", 1, "file:$unsent", mapOf("spanURL" to docs))!!)
        fixture.until { uploads().size == 4 && uploads().values.none { (it as Map<*, *>)["status"] == "started" } }

        assertEquals(mapOf("status" to "error", "error" to "Document type is required"), uploads()["file:/a"])
        assertEquals(mapOf("status" to "error", "error" to "Could not read file contents"), uploads()["file:/nowhere/b"])
        assertEquals(mapOf("status" to "error", "error" to "transactionStatus != 1"), uploads()["file:$file"])
        assertEquals(mapOf("status" to "error", "error" to "Upload Params missing/invalid"), uploads()["file:$unsent"])
        // Only the third upload reaches the server, and its suffixless file is sent with the
        // extension jpg.
        assertTrue(posts().single().contains("\"DocumentFileExtension\":\"jpg\""))
    }
}
