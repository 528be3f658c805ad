/*
 * Supplies a per-install device token: it is loaded from the settings store, or derived once and
 * saved back. Derivation casts the platform to AndroidPlatformInfo. The token and its
 * six-character suffix are cached in fields behind synchronized getters.
 */
package com.calreren.sdk.infra

import android.annotation.SuppressLint
import android.provider.Settings
import com.calreren.sdk.android.AndroidDeviceIds
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.util.md5Hex
import java.util.Locale
import java.util.UUID

class DeviceIdProvider(
    private val platform: PlatformInfo,
    private val persistence: SettingsStore,
    private val logger: AppLogger,
) {

    // Prefers the stored id, then ANDROID_ID (each hashed together with the package name), then a random UUID.
    private fun computeDeviceId(): String {
        val context = (platform as AndroidPlatformInfo).appContext
        // Blank stored ids are ignored. Lowercasing with Locale.US keeps the hash input the same
        // whatever the device locale.
        val id = AndroidDeviceIds.getStoredId(context)
            ?.takeIf { it.isNotBlank() }
            ?.lowercase(Locale.US)
        val s = if (id != null) {
            (id + context.packageName).md5Hex()
        } else {
            @SuppressLint("HardwareIds")
            val androidId = context.contentResolver?.let { Settings.Secure.getString(it, Settings.Secure.ANDROID_ID) }
            // A missing ANDROID_ID, or this one specific value, leads to a random UUID. That
            // result cannot be reproduced, so saving it in deviceToken is what keeps it stable.
            if (androidId == null || "9774d56d682e549c" == androidId) {
                UUID.randomUUID().toString()
            } else {
                (androidId + context.packageName).md5Hex()
            }
        }
        logger.debug("JGOUuid", null) { "generateUuid: $s" }
        return s
    }

    private var _deviceToken: String? = null
    val deviceToken: String
        @Synchronized
        get() {
            // An empty string counts as missing here, both in the field and in persistence, so
            // either case leads to a fresh derivation.
            if (_deviceToken.isNullOrEmpty()) {
                _deviceToken = persistence.deviceId
                if (_deviceToken.isNullOrEmpty()) {
                    _deviceToken = computeDeviceId()
                    persistence.deviceId = _deviceToken!!
                }
            }
            return _deviceToken!!
        }

    /** The app shell's name for [deviceToken] (the variable "uuid"). */
    val deviceId: String get() = deviceToken

    private var _deviceTokenSuffix: String? = null
    val deviceTokenSuffix
        @Synchronized
        get() = _deviceTokenSuffix ?: run {
            val token = deviceToken
            // Tokens shorter than six characters give an empty suffix, which is not cached, so
            // later calls check again. Longer tokens yield their last six characters.
            if (token.length < 6)
                ""
            else
                token.takeLast(6).also {
                    _deviceTokenSuffix = it
                }
        }

    companion object
}
