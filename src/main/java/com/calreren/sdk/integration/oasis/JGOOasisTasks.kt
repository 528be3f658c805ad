/*
 * Handles beacon scanning and server requests for a proximity-based session. It picks the nearest
 * beacon, checks that a beacon is or stays in range, pairs with the server to get a session id,
 * polls until the server reports the session ended, and ends sessions. Each scan method reads its
 * thresholds and durations from platform globals on every call, falling back to companion defaults
 * or fixed signal levels. Scanned UUIDs are uppercased before comparison, so callers must pass
 * uppercase beacon ids. Network methods send action maps through the network queue and turn
 * JGONetworkError into null or false instead of throwing.
 */
package com.calreren.sdk.integration.oasis

import com.calreren.sdk.box.PlatformGlobals
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.JsLiteAdapter
import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.network.NetworkQueue

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.timeout

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class JGOOasisTasks(
    private val logger: AppLogger,
    private val networkQueue: NetworkQueue,
    private val platform: JsLiteAdapter,
    variableRepository: VariableRepository,
    private val globals: PlatformGlobals,
    private val scanner: BeaconScanner,
) {
    companion object Companion {
        internal val defaultScanDuration: Duration = 5.seconds
        internal val defaultWaitTimeout: Duration = 15.seconds
        /**
         * Poll delay used by monitorSessionUntilItEndsRemotely when wholeNumber gives null for
         * OASIS_SESSION_REFRESH_INTERVAL.
         */
        internal val sessionRefreshInterval: Duration = 5.seconds
    }

    /** Waits up to [timeout] for the beacon [beaconId] to be seen at or above the disconnect threshold. */
    internal suspend fun findBeaconInRangeWithTimeout(beaconId: String, timeout: Duration): Boolean {
        // The signal must be at least the threshold, so with the default -90 a reading of -85
        // counts and -95 does not.
        val threshold = wholeNumber(globals.getPlatformValue("OASIS_DISCONNECT_THRESHOLD")) ?: -90
        logger.debug("JGOOasisMobileConnect", null) {
            "Looking for beacon in range for $timeout (threshold $threshold)"
        }
        // first stops collecting at the first scan batch that matches, and withTimeoutOrNull
        // yields null if none arrives before the timeout.
        val signal = withTimeoutOrNull(timeout) {
            scanner.scan(OasisConstants.beaconUuid).first { scan ->
                scan.results.any { result ->
                    result.beacon.uuid.uppercase() == beaconId && result.rssi >= threshold
                }
            }
        }

        if (signal != null) {
            logger.debug("JGOOasisMobileConnect", null) { "Beacon found in range: $signal" }
            return true
        }

        logger.debug("JGOOasisMobileConnect", null) { "Beacon not found in range" }
        return false
    }

    /**
     * Scan for beacons and then pick the one with the strongest signal.
     */
    internal suspend fun findNearestActiveBeaconWithTimeout(): String? {
        val seen = mutableMapOf<String, MutableSet<Int>>()

        val timeout = wholeNumber(globals.getPlatformValue("OASIS_SCAN_DURATION"))?.seconds ?: defaultScanDuration
        val threshold = wholeNumber(globals.getPlatformValue("OASIS_CONNECT_THRESHOLD")) ?: -70

        logger.debug("JGOOasisMobileConnect", null) { "Scanning for nearest beacon for $timeout" }

        // The collect never finishes by itself; withTimeoutOrNull ends it and absorbs its own
        // timeout, leaving whatever was gathered in seen.
        try {
            withTimeoutOrNull(timeout) {
                scanner.scan(OasisConstants.beaconUuid).collect { scans ->
                    scans.results.forEach { (beacon, rssi) ->
                        seen.getOrPut(beacon.uuid.uppercase()) { mutableSetOf() }.add(rssi)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller still propagates instead of being logged as a
            // scan failure.
            throw e
        } catch (e: Throwable) {
            // A failed scan is only logged, and the readings gathered before it are still ranked
            // below.
            logger.error("JGOOasisMobileConnect", e) { "Scanning for nearest beacon failed" }
        }

        logger.debug("JGOOasisMobileConnect", null) { "Beacons seen: $seen" }
        // Takes each beacon's strongest reading, then the beacon with the highest one: A {-80,
        // -65} and B {-72} gives A at -65. If nothing was seen, the result is null. max() cannot
        // fail, because every set gets at least one value when it is created.
        val max = seen.mapValues { it.value.max() }.maxByOrNull { it.value } ?: return null

        // With the default -70, the -65 above passes, while a best of -75 returns null.
        if (max.value < threshold) {
            logger.debug("JGOOasisMobileConnect", null) {
                "Nearest beacon ${max.key} (${max.value}) is below threshold $threshold"
            }
            return null
        }

        return max.key
    }

    /**
     * Fetches the current session info; returns null if the request failed.
     */
    internal suspend fun getCurrentSessionInfo(sessionId: String): SessionStatus? {
        val submit = try {
            networkQueue.submit(
                buildMap {
                    put("action", "connect_getcurrentsessioninfo")
                    put("sessionID", sessionId)
                }
            )
        } catch (e: JGONetworkError) {
            logger.debug("JGOOasisMobileConnect", e) { "Getting current session info failed" }
            return null
        }

        // errorCode comes from the response values whatever the success flag is; the value is null
        // when the key is missing or not a whole number.
        val errorCode = wholeNumber(submit.data?.values?.get("errorCode")?.value)
        if (errorCode != null) {
            logger.debug("JGOOasisMobileConnect", null) { "Session info error code: $errorCode" }
        }
        // The session counts as ended only for code 202. A missing or different code gives ended =
        // false, and only a network error gives null.
        return SessionStatus(errorCode == 202)
    }

    /**
     * Poll the session info until it has ended remotely.
     */
    internal suspend fun monitorSessionUntilItEndsRemotely(sessionId: String) {
        while (true) {
            // The interval is re-read on every pass, so a changed setting applies to the next
            // poll. The delay comes first, so the first check happens one interval after the call.
            delay(
                wholeNumber(globals.getPlatformValue("OASIS_SESSION_REFRESH_INTERVAL"))?.seconds ?: sessionRefreshInterval
            )

            // A null result from a failed request keeps polling. The loop ends only on ended ==
            // true or when the coroutine is cancelled.
            if (getCurrentSessionInfo(sessionId)?.ended == true) {
                return
            }
        }
    }

    /** Ends an in-progress session by notifying the server. */
    internal suspend fun submitEndSession(
        sessionId: String,
        playerButtonOptedOut: Boolean,
        submitUrl: String?
    ): Boolean {
        return try {
            val response = networkQueue.submit(
                buildMap {
                    put("action", "connect_endsession")
                    put("sessionID", sessionId)
                    // The out-of-range flag is sent only when true and is omitted otherwise.
                    if (playerButtonOptedOut) {
                        put("isPlayerOutOfRange", "true")
                    }
                },
                submitUrl = submitUrl
            )

            if (!response.success) {
                // An empty or missing log gives an empty message.
                val messages = response.data?.log?.joinToString() ?: ""
                logger.debug("JGOOasisMobileConnect", null) { "End session rejected: $messages" }
                false
            } else {
                logger.debug("JGOOasisMobileConnect", null) { "End session accepted" }
                true
            }
        } catch (e: JGONetworkError) {
            logger.debug("JGOOasisMobileConnect", e) { "End session request failed" }
            false
        }
    }

    /**
     * Pair the device with the detected beaconId to retrieve the sessionId.
     */
    internal suspend fun submitPairDevice(
        beaconId: String,
        requestBody: Map<String, Any?>
    ): ConnectionDetails? {
        return try {
            // Use the provided submit URL if present, otherwise the configured API URL
            val url = requestBody["submitUrl"]?.toString()
                ?: globals.getPlatformValue("OASIS_API_URL")?.toString()

            val blob = networkQueue.submit(
                buildMap {
                    // Every entry is sent as a string, with null values sent as "". action and
                    // pairingcode are put afterwards, so they replace any same-named keys from
                    // requestBody.
                    requestBody.forEach { (k, v) ->
                        put(k, v?.toString() ?: "")
                    }
                    put("action", "connect_pairdevice")
                    put("pairingcode", beaconId)
                },
                submitUrl = url
            )

            if (!blob.success) {
                logger.debug("JGOOasisMobileConnect", null) {
                    "Pairing rejected: ${blob.data?.log?.joinToString() ?: ""}"
                }
                return null
            }

            val values = blob.data?.values
            val sessionId = values?.get("sessionId")?.value?.toString()
            // A blank or missing id is treated as a failed pairing, even when success is true.
            if (sessionId.isNullOrBlank()) {
                logger.debug("JGOOasisMobileConnect", null) { "Pairing returned no session id" }
                return null
            }

            // device_data is kept only if it is a Map; any other value becomes null.
            val deviceData = values?.get("device_data")?.value as? Map<*, *>
            logger.debug("JGOOasisMobileConnect", null) { "Pairing succeeded" }
            ConnectionDetails(sessionId, url, deviceData)
        } catch (e: JGONetworkError) {
            logger.debug("JGOOasisMobileConnect", e) { "Pairing request failed" }
            null
        }
    }

    /** Returns once the beacon [beaconId] has not been seen in range for the scan duration. */
    internal suspend fun waitUntilBeaconOutOfRange(beaconId: String) {
        val timeout = wholeNumber(globals.getPlatformValue("OASIS_SCAN_DURATION"))?.seconds ?: defaultScanDuration
        val threshold = wholeNumber(globals.getPlatformValue("OASIS_DISCONNECT_THRESHOLD")) ?: -90
        // Only scans where the beacon is at or above the threshold reach timeout(), so each one
        // restarts the timer. The flow throws once a full scan duration passes without an in-range
        // sighting.
        try {
            // Readings are kept only for this beacon's uppercased UUID before the threshold check.
            scanner.scan(OasisConstants.beaconUuid)
                .map { scan -> scan.results.filter { result -> result.beacon.uuid.uppercase() == beaconId } }
                // Only pass on scans where the beacon is still in range
                .filter { results -> results.any { result -> result.rssi >= threshold } }
                .timeout(timeout)
                .collect()
        } catch (e: TimeoutCancellationException) {
            // The beacon was not seen in range within the scan duration
        }
    }
}
