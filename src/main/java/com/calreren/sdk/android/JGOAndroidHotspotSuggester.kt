/*
 * Offers the device a Wi-Fi hotspot for joining, choosing the mechanism by Android version. On R
 * and later it first removes this app's suggestions for other SSIDs. On Q and later it then builds
 * and adds a network suggestion and logs the result status. Before Q it hands the configuration to
 * WifiConfigManager on a background thread and returns without suggesting anything.
 */
package com.calreren.sdk.android

import android.content.Context
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import com.calreren.sdk.infra.JGOLogger
import hotspot.JGOHotspotSuggester
import hotspot.JGOWifiSuggestionConfig
import platform.AppServices

internal class JGOAndroidHotspotSuggester(
    private val context: Context,
    private val logger: JGOLogger,
) : JGOHotspotSuggester {
    private fun getWifiManager(): WifiManager =
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * The when only decides cleanup or the early exit: the R and Q branches both go on to the
     * shared suggestion code below it.
     */
    override fun suggest(config: JGOWifiSuggestionConfig) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val manager = getWifiManager()

                // Remove this app's suggestions for any other SSID
                val duplicates = manager
                    .networkSuggestions
                    .filter { it.ssid != config.ssid }
                if (duplicates.isNotEmpty()) {
                    logger.debug(TAG, null) { "Removing obsolete hotspot suggestions" }
                    manager.removeNetworkSuggestions(duplicates)
                }
            }
            // Q supports suggestions but is given no cleanup, so stale suggestions for other SSIDs
            // may remain there.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                // No-op
            }
            else -> {
                logger.debug(TAG, null) { "Suggesting Hotspot not supported on this Android version" }
                logger.debug(TAG, null) { "Manually configuring Hotspot..." }
                // The work runs in the background, so suggest returns before the network is
                // configured, and nothing here reports whether it worked.
                AppServices
                    .getInstance()
                    .executor
                    .launchInBackground { WifiConfigManager.addNetwork(getWifiManager(), config) }
                return
            }
        }


        // App interaction is never required; user interaction comes from the config.
        val builder = WifiNetworkSuggestion.Builder()
        builder.setSsid(config.ssid)
        builder.setIsAppInteractionRequired(false)
        builder.setIsUserInteractionRequired(config.isUserInteractionRequired)
        // An open network gets no passphrase, and WPA2 and WPA3 each use their own setter.
        when (config) {
            is JGOWifiSuggestionConfig.Open -> {} // no-op
            is JGOWifiSuggestionConfig.Wpa2 -> builder.setWpa2Passphrase(config.passphrase)
            is JGOWifiSuggestionConfig.Wpa3 -> builder.setWpa3Passphrase(config.passphrase)
        }
        val manager = getWifiManager()
        val suggestion = builder.build()
        // The status is only logged, never thrown or returned, so callers cannot tell success from
        // failure; codes not listed here log as "Unknown".
        val status = manager.addNetworkSuggestions(listOf(suggestion))
        val statusInfo = when (status) {
            WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS ->
                "Success"
            WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE ->
                "Error, Duplicate"
            WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP ->
                "Error, Max Exceeded"
            WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_NOT_ALLOWED ->
                "Error, Not Allowed"
            WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_INVALID ->
                "Error, Invalid"
            WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_APP_DISALLOWED ->
                "Error, App Disallowed"
            WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL ->
                "Error, Internal"
            else -> "Unknown"
        }
        logger.info(TAG) { "Suggesting Hotspot $config: $statusInfo" }
    }

    companion object {
        private const val TAG = "JGOHotspotSuggester"
    }
}
