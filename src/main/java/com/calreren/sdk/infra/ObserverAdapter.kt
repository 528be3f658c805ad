/*
 * Routes one observer callback to one of two behaviours chosen by kind. Kind 0 receives
 * ActivityResultData and, for the request codes it knows, resumes the pending continuation held by
 * the JGOAndroidSystemSettings target with a boolean. Any other kind copies a property value into
 * a named variable of the PropertyVariables target.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.ui.ActivityResultData
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.util.Observer
import kotlin.coroutines.resume

/**
 * Shared observer. Kind 0 handles activity results for [JGOAndroidSystemSettings];
 * any other kind copies the property's SMS keyword into the "sms_keyword" variable.
 */
class ObserverAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<Any> {
    override fun observe(value: Any) {
        when (kind) {
            0 -> {
                val data = value as ActivityResultData
                // Request codes other than 816, 817 and 818 are ignored, and any pending
                // continuation stays untouched.
                when (data.requestCode) {
                    816 -> {
                        val settings = target as JGOAndroidSystemSettings
                        // A null status counts as false. The continuation is cleared right after
                        // it is resumed, so a later result cannot resume it a second time, which
                        // would throw IllegalStateException.
                        settings.continuation?.resume(settings.currentStatus() == true)
                        settings.continuation = null
                    }
                    817 -> {
                        val resultCode = data.resultCode
                        // In Android, -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Any other
                        // code is logged as an error and resolves to false.
                        if (resultCode != -1) {
                            if (resultCode != 0) {
                                val settings = target as JGOAndroidSystemSettings
                                logError(
                                    settings.logger,
                                    IllegalArgumentException("Unexpected resultCode from location settings $resultCode")
                                )
                                settings.continuation?.resume(false)
                                settings.continuation = null
                            } else {
                                val settings = target as JGOAndroidSystemSettings
                                logDebug(settings.logger, "JGOSystemSettings") { "Location settings change canceled" }
                                settings.continuation?.resume(false)
                                settings.continuation = null
                            }
                        } else {
                            val settings = target as JGOAndroidSystemSettings
                            logDebug(settings.logger, "JGOSystemSettings") { "Location settings changed" }
                            // On success, the result is the location state read now, not a value
                            // taken from the returned data.
                            settings.continuation?.resume(settings.isLocationEnabled())
                            settings.continuation = null
                        }
                    }
                    818 -> {
                        val settings = target as JGOAndroidSystemSettings
                        val enabled = settings.isLocationEnabled()
                        logDebug(settings.logger, "JGOSystemSettings") { "Location enabled: $enabled" }
                        settings.continuation?.resume(enabled)
                        settings.continuation = null
                    }
                    else -> {
                    }
                }
            }
            else -> {
                val property = value as JGOProperty
                // If no "sms_keyword" variable exists, the update is skipped without error.
                val variable = (target as PropertyVariables).variables.find("sms_keyword")
                variable?.setValue(property.smsKeyword, true, true)
            }
        }
    }
}
