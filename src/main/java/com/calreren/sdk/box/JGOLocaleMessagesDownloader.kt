/*
 * Downloads locale messages and pushes them into the variable manager, recording when they were
 * last modified. The init block ties fetches to locale changes: each change launches fetchMessages
 * on the executor's background dispatcher. A mutex serialises fetches, and a call that finds one
 * already running waits for it and then returns without making its own request.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.LocaleObservable
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.SdkUtils
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.parseTimestamp
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class JGOLocaleMessagesDownloader constructor(
    private val queue: NetworkQueue,
    private val variables: VariableManager,
    private val logger: AppLogger,
    localeManager: LocaleManager,
    executor: JGOExecutor,
) {
    private val mutex = Mutex()
    /**
     * Stays null until a fetch returns data; then it holds the parsed lastModified of the latest
     * messages.
     */
    var timestamp: Timestamp? = null

    init {
        SdkUtils.observeCallback(
            sourceObservable = LocaleObservable(localeManager),
            callback = { executor.launchInBackground(executor.backgroundDispatcher) { fetchMessages() } }
        )
    }

    suspend fun fetchMessages() {
        if (mutex.isLocked) {
            // Another fetch is running; wait for it to finish instead of starting a new one
            mutex.withLock { }
            // Returning here reuses the finished fetch's result rather than repeating the request.
            return
        }
        mutex.withLock {
            val result = queue.makeMessagesRequest()
            when (val msg = result.data) {
                null -> logger.debug("JGOLocaleMessagesDownloader", null) { "No locale messages received" }
                else -> {
                    logger.debug("JGOLocaleMessagesDownloader", null) { "Received locale messages: $msg" }
                    // Values are updated before timestamp, so a newly set timestamp describes
                    // messages that are already applied.
                    variables.updateValues(msg.messages)
                    timestamp = Timestamp(parseTimestamp(msg.lastModified))
                }
            }
        }
    }

    companion object
}
