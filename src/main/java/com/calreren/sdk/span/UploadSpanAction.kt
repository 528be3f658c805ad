/*
 * Uploads a file as a document to an endpoint named in the action's parameters and reports
 * progress through the status reporter, keyed by the file URI. perform checks its inputs first and
 * returns on the first missing one, setting ERROR where a URI exists. It then sets STARTED and
 * hands the read, encode and POST to the executor. perform can therefore return before the upload
 * ends, and SUCCESS or ERROR is set later from the background task.
 */
package com.calreren.sdk.span

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.actiondata.asInt
import com.calreren.sdk.actiondata.asString
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.infra.JGOUploadStatus
import com.calreren.sdk.infra.readFileUri
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.tasks.launchDefault
import com.calreren.sdk.util.JsonUtils
import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.util.fileExtension
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonObject

internal class UploadSpanAction(
    private val params: ActionData,
) : Action {
    override suspend fun perform(
        actionContext: ActionContext,
    ) {
        // Parameters are positional: 0 is the document type, 1 the file URI and 2 the upload
        // parameters, which are converted to a map.
        val docType = params.getValueAt(0).asInt()
        val docUri = params.getValueAt(1).asString()
        val uploadParamsValue = params.getValueAt(2).resolve(AttributeValueType.AnyType)
        val uploadParams = when {
            uploadParamsValue != null ->
                actionContext.typeConverter.toMap(uploadParamsValue)
            else -> null
        }
        val formatter = actionContext.spanFormatter
        val logger = formatter.logger
        val tracker = formatter.statusReporter
        // A blank or missing URI is only logged, because status updates are keyed by the URI and
        // there is nothing to key one by.
        val fileUri =
            docUri?.ifBlank { null } ?: kotlin.run {
                logger.warn("JGOSpan", null) { "File URI is required" }
                return
            }

        val documentType = docType ?: kotlin.run {
            tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Document type is required")
            return
        }

        val variablesParams = uploadParams ?: kotlin.run {
            tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Upload Params required")
            return
        }

        // spanURL comes from the same map that becomes the request body, so the URL is also sent
        // inside the body.
        val endpointUrl = variablesParams["spanURL"]?.toString() ?: kotlin.run {
            tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Missing endpoint UrL")
            return
        }
        // A JsonObject goes through JsonUtils and any other value through the type converter. The
        // mutable copy is where the updated payload is put back.
        val body = (
            if (variablesParams is JsonObject) {
                JsonUtils.toMap(variablesParams)
            } else {
                formatter.typeConverter.toMap(variablesParams)
            }
            )?.toMutableMap() ?: kotlin.run {
                tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Upload Params missing/invalid")
                return
            }
        logger.warn("JGOSpan", null) { "Uploading $fileUri to $endpointUrl" }
        tracker.setUploadStatus(fileUri, JGOUploadStatus.STARTED, null)

        val http = formatter.http
        JGOExecutor.launchDefault(formatter.executor) {
            val (fileName, fileBytes) = try {
                readFileUri(fileUri, formatter.dataStore, formatter.base64)
            } catch (e: Throwable) {
                logger.debug("JGOSpan", null) { "Error reading $fileUri" }
                tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Could not read file contents")
                return@launchDefault
            }
            val payloadKey = "payload"
            // body must hold a map under payload. It is copied so that the document fields can be
            // added before it is stored back.
            val payload = (body[payloadKey] as? Map<*, *>)?.toMutableMap() ?: kotlin.run {
                tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Upload Params missing/invalid")
                return@launchDefault
            }
            payload["DocumentBinary"] = formatter.base64.encode(fileBytes)
            payload["DocumentImageType"] = documentType
            // If the file name gives no extension, jpg is sent.
            payload["DocumentFileExtension"] = fileName.fileExtension() ?: "jpg"
            body[payloadKey] = payload
            try {
                val r = JsonUtils.toMap(
                    http.request(
                        HttpMethod.Post,
                        endpointUrl,
                        JsonUtils.toJson(body),
                        emptyMap(),
                    )
                )
                // Only a transactionStatus that converts to exactly 1 counts as success. A missing
                // or non-numeric value becomes null and reports ERROR.
                val transactionStatus = ValueConversions.toIntOrNull(r["transactionStatus"])
                logger.debug("JGOSpan", null) { "Uploaded, transactionStatus: $transactionStatus" }
                if (transactionStatus == 1) {
                    tracker.setUploadStatus(fileUri, JGOUploadStatus.SUCCESS, null)
                } else {
                    tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "transactionStatus != 1")
                }
            } catch (e: Throwable) {
                // Any throwable from the request or from parsing its response is reported as ERROR
                // with its text.
                tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, e.toString())
                logger.debug("JGOSpan", e) { "Error uploading $fileUri: $e" }
            }
        }
    }

    companion object
}
