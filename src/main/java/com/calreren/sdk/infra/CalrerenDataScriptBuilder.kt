/*
 * Builds a JavaScript source string that calls setCalrerenData with a small JSON object for one
 * requested data item. The requested type is compared, ignoring case, with the jsonName of five
 * JGOSDKDataType entries. The matching value comes from the property manager, the device id
 * provider, device settings or session settings. The finished JSON text is then escaped so it can
 * sit inside a single-quoted JavaScript string literal.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.JGOSDKDataType
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.SessionSettings
import com.calreren.sdk.property.JGOPropertyManager
import kotlinx.serialization.json.JsonPrimitive

class CalrerenDataScriptBuilder(
    private val propertyManager: JGOPropertyManager,
    private val deviceInfo: DeviceIdProvider,
    private val variableStore: DeviceSettings,
    private val persistentStore: SessionSettings,
) {

    /**
     * Generates a JavaScript call that passes the requested Calreren data to `setCalrerenData`.
     */
    fun buildSetCalrerenDataScript(requestedDataType: String): String = buildString {
        // This is the JSON key for the value. It stays the requested type as given, except in the
        // player branch, which switches it to "playerid".
        var host = requestedDataType
        val keyType = JGOSDKDataType.API_KEY.jsonName
        val deviceType = JGOSDKDataType.DEVICE_TOKEN.jsonName
        val locationType = JGOSDKDataType.LOCATION.jsonName
        val playerType = JGOSDKDataType.PLAYER_INFO.jsonName
        val sessionType = JGOSDKDataType.SESSION_KEY.jsonName

        // Each branch yields a JSON value fragment, not a whole object. Error branches yield an
        // empty string plus an extra "error" member, so the fragment still fits after the key.
        // Unmatched types yield just an empty string.
        val value = when {
            keyType.equals(ignoreCase = true, other = requestedDataType) ->
                JsonPrimitive("${propertyManager.activeProperty.apiKey}").toString()

            deviceType.equals(ignoreCase = true, other = requestedDataType) ->
                JsonPrimitive(deviceInfo.deviceToken).toString()

            // Location becomes one "lat,lon" string, so latitude 1.5 and longitude 2.0 give
            // "1.5,2.0". A "location-extra" member is added only when extra() is non-null.
            locationType.equals(ignoreCase = true, other = requestedDataType) ->
                variableStore.location?.let { loc ->
                    "\"${loc.latitude},${loc.longitude}\"".let { json ->
                        loc.extra()?.let { extra ->
                            "$json, \"location-extra\": ${JsonPrimitive("$extra")}"
                        } ?: json
                    }
                } ?: "\"\", \"error\":\"no location data available\""

            playerType.equals(ignoreCase = true, other = requestedDataType) -> {
                val json = if (!persistentStore.playerId.isNullOrEmpty())
                    JsonPrimitive("${persistentStore.playerId}").toString()
                else
                    "\"\", \"error\":\"no playerid available\""
                host = "playerid"
                json
            }

            sessionType.equals(ignoreCase = true, other = requestedDataType) ->
                if (!persistentStore.sessionKey.isNullOrEmpty())
                    JsonPrimitive("${persistentStore.sessionKey}").toString()
                else
                    "\"\", \"error\":\"no session key available\""

            else -> "\"\""
        }
        // JsonPrimitive.toString quotes and escapes both strings, so quotes in the requested type
        // cannot break the JSON.
        val typeJson = JsonPrimitive(requestedDataType).toString()
        val hostJson = JsonPrimitive(host).toString()
        append("setCalrerenData('")
        // For example, an unmatched type "foo" produces {"requested_data_type":"foo", "foo":""}.
        append(jsSingleQuotedContent("{\"requested_data_type\":$typeJson, $hostJson:$value}"))
        append("')")
    }

    /**
     * Backslash, single quote, CR, LF, U+2028 and U+2029 would end or corrupt a single-quoted
     * JavaScript string. The JSON's own backslash escapes are doubled so the script hands the
     * exact JSON text to the function.
     */
    private fun jsSingleQuotedContent(text: String): String = buildString {
        for (c in text) {
            when (c) {
                '\\' -> append("\\\\")
                '\'' -> append("\\'")
                '\n' -> append("\\n")
                '\r' -> append("\\r")
                '\u2028' -> append("\\u2028")
                '\u2029' -> append("\\u2029")
                else -> append(c)
            }
        }
    }
}
