/*
 * Tracks the last upload status and error for each file URI and publishes all of them as one map
 * to the span_document_uploads variable. Each call rebuilds the whole map from statuses and
 * errors, and entries are never removed, so the value covers every file this instance has seen.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.ObjectType

class JGOUploadStatusInteractor(
    private val variableRepository: VariableRepository,
    private val logger: AppLogger
) {
    private val spanName = "JGOSpan"

    private val statuses: MutableMap<String, JGOUploadStatus> = mutableMapOf()
    private val errors: MutableMap<String, String?> = mutableMapOf()
    // the app's start renews the variables (JGOLifecycle.resetState): the one kept now, else a new one
    private val monitor get() = variableRepository.getVariable("span_document_uploads") ?: variableRepository.createVariable(
        name = "span_document_uploads",
        type = ObjectType,
        value = null, isCalculated = false
    )

    fun setUploadStatus(fileUri: String, status: JGOUploadStatus, error: String? = null) {
        logger.debug(
            tag = spanName,
            e = null,
            message = { "Upload status of $fileUri: $status" }
        )

        // A blank error is not logged, but it is still stored and published below.
        if (error != null && error.isNotBlank()) {
            logger.warn(
                tag = spanName,
                e = null,
                message = { "Upload error: $error" }
            )
        }

        statuses[fileUri] = status
        // A null error clears any earlier error for this file.
        errors[fileUri] = error

        // Example: after (f1, s) and then (f2, t, "disk full"), the value is {f1: {status:
        // s.jsonValue}, f2: {status: t.jsonValue, error: "disk full"}}.
        monitor.setValue(
            statuses.mapValues {
                buildMap {
                    put("status", it.value.jsonValue)
                    errors[it.key]?.let { err ->
                        put("error", err)
                    }
                }
            },
            true,
            true
        )
    }
}
