package com.calreren.sdk.span

import coil.decode.h_2
import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.infra.JGOUploadStatus
import com.calreren.sdk.infra.readFileUri
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.fileExtension
import conversion.intOrNull
import conversion.string
import kotlinx.serialization.json.JsonObject
import org.slf4j.helpers.c_2

/**
 * Reads a local file, POSTs it inside the "payload" map of the upload params, and reports STARTED,
 * SUCCESS or ERROR keyed by the file URI.
 */
internal class UploadSpanAction(
    private val params: ActionData,
) : Action {
    override suspend fun execute(
        actionContext: ActionContext,
    ) {
        val docType = params.getValueAt(0).intOrNull
        val docUri = params.getValueAt(1).string
        val uploadParamsValue = params.getValueAt(2).convert(h_2.j)
        val uploadParams = when {
            uploadParamsValue != null ->
                actionContext.typeConverter.toMap(uploadParamsValue)
            else -> null
        }
        val formatter = actionContext.spanFormatter
        val logger = formatter.logger
        val tracker = formatter.statusReporter
        // A missing or blank URI is only logged, because every upload status is keyed by the URI
        // and there is none to report under.
        val fileUri =
            docUri?.ifBlank { null } ?: kotlin.run {
                logger.w("JGOSpan", null) { "File URI is required" }
                return
            }

        // From here on, every early return leaves an ERROR status under fileUri.
        val documentType = docType ?: kotlin.run {
            tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Document type is required")
            return
        }

        val variablesParams = uploadParams ?: kotlin.run {
            tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Upload Params required")
            return
        }

        // The endpoint is read from the "spanURL" entry of the upload params.
        val endpointUrl = variablesParams["spanURL"]?.toString() ?: kotlin.run {
            tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Missing endpoint UrL")
            return
        }
        // The body is a mutable copy so that the "payload" entry can be replaced without touching
        // variablesParams.
        val body = (
            if (variablesParams is JsonObject) {
                c_2.p0(variablesParams)
            } else {
                formatter.typeConverter.toMap(variablesParams)
            }
            )?.toMutableMap() ?: kotlin.run {
                tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Upload Params missing/invalid")
                return
            }
        logger.w("JGOSpan", null) { "Uploading $fileUri to $endpointUrl" }
        // STARTED is set before the background job starts, and execute returns without waiting for
        // it; only the job sets the final status.
        tracker.setUploadStatus(fileUri, JGOUploadStatus.STARTED, null)

        val http = formatter.http
        JGOExecutor.launchDefault(formatter.executor) {
            // If the file cannot be read, the status becomes ERROR and no request is sent.
            val (fileName, fileBytes) = try {
                readFileUri(fileUri, formatter.dataStore, formatter.base64)
            } catch (e: Throwable) {
                logger.d("JGOSpan", null) { "Error reading $fileUri" }
                tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "Could not read file contents")
                return@launchDefault
            }
            val payloadKey = "payload"
            // The payload map is copied so the three document fields can be added; its other
            // entries are sent unchanged.
            val payload = (body[payloadKey] as Map<*, *>).toMutableMap()
            payload["DocumentBinary"] = formatter.base64.D(fileBytes)
            payload["DocumentImageType"] = documentType
            // A file name with no extension is sent as "jpg".
            payload["DocumentFileExtension"] = fileName.fileExtension() ?: "jpg"
            body[payloadKey] = payload
            try {
                val r = c_2.p0(
                    http.request(
                        JGOHttp.Method.POST,
                        endpointUrl,
                        c_2.l0(body),
                        emptyMap(),
                    )
                )
                val transactionStatus = h_2.K(r["transactionStatus"])
                logger.d("JGOSpan", null) { "Uploaded, transactionStatus: $transactionStatus" }
                // Only a transactionStatus of exactly 1 counts as success; any other value is
                // reported as ERROR.
                if (transactionStatus == 1) {
                    tracker.setUploadStatus(fileUri, JGOUploadStatus.SUCCESS, null)
                } else {
                    tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, "transactionStatus != 1")
                }
            } catch (e: Throwable) {
                tracker.setUploadStatus(fileUri, JGOUploadStatus.ERROR, e.toString())
                logger.d("JGOSpan", e) { "Error uploading $fileUri: $e" }
            }
        }
    }

    companion object
}
