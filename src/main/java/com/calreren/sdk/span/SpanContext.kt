package com.calreren.sdk.span

import coil.decode.h_2
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AndroidAppContext
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.DataStore
import com.calreren.sdk.infra.UploadStatusTracker
import com.calreren.sdk.network.Http
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOTypeConverter

/**
 * Holds the services shared by span actions. One status tracker is built per context, so every
 * upload through this context reports to the same tracker.
 */
internal class SpanContext(
    variableRepository: VariableRepository,
    val logger: AppLogger,
    val base64: h_2,
    val typeConverter: JGOTypeConverter,
    val executor: JGOExecutor,
    dataStore: AndroidAppContext?,
    val http: Http,
) {
    val dataStore: DataStore? = dataStore
    val statusReporter: UploadStatusTracker = UploadStatusTracker(variableRepository, logger)

    companion object
}
