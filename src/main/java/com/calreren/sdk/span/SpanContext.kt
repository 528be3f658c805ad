/*
 * Bundles the services that the upload span action reads: logger, Base64 codec, type converter,
 * executor, HTTP client and an optional data store. It also builds one upload status reporter from
 * the variable repository and logger, so every caller holding this context reports through that
 * same reporter.
 */
package com.calreren.sdk.span

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AndroidAppContext
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.DataStore
import com.calreren.sdk.infra.JGOUploadStatusInteractor
import com.calreren.sdk.network.Http
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOTypeConverter
import kotlin.io.encoding.Base64

class SpanContext(
    variableRepository: VariableRepository,
    val logger: AppLogger,
    val base64: Base64,
    val typeConverter: JGOTypeConverter,
    val executor: JGOExecutor,
    dataStore: AndroidAppContext?,
    val http: Http,
) {
    val dataStore: DataStore? = dataStore
    val statusReporter: JGOUploadStatusInteractor = JGOUploadStatusInteractor(variableRepository, logger)

    companion object
}
