package com.calreren.sdk.infra

import android.app.Activity
import android.content.IntentSender
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Handles the outcome of a location settings check. It resumes the continuation with true unless a
 * dialog or prompt is needed; in that case the continuation stays parked in
 * owner.pendingContinuation.
 */
class LocationSettingsListener(
    private val owner: AndroidSystemSettings,
    private val continuation: CancellableContinuation<Boolean>,
    private val activity: Activity
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        // Only one check is handled at a time; while another continuation is pending, this
        // completion is not handled and its continuation is resumed with false.
        if (owner.pendingContinuation != null) {
            continuation.resume(false)
            return
        }
        // Parked before the result is read so that a dialog or prompt outcome can resume it later.
        owner.pendingContinuation = continuation

        try {
            // Check if location settings are satisfied
            task.getResult(ApiException::class.java)
            // All location settings are satisfied.
            owner.logger.verbose(TAG) { "location is active" }
            continuation.resume(true)
            owner.pendingContinuation = null
        } catch (exception: ApiException) {
            when (exception.statusCode) {
                CommonStatusCodes.RESOLUTION_REQUIRED -> {
                    // Location settings are not satisfied. But could be
                    // fixed by showing the user a dialog.
                    owner.logger.verbose(TAG) {
                        "location is present but disabled"
                    }
                    // The continuation is left pending here; it is not resumed in this branch.
                    try {
                        // Cast to a resolvable exception.
                        val resolvable = exception as ResolvableApiException
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        resolvable.startResolutionForResult(
                            activity, REQUEST_CHECK_SETTINGS
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        // If the dialog cannot be shown, fall back to the owner's prompt; the
                        // continuation stays pending.
                        owner.logger.reportError(e)
                        owner.showLocationPrompt()
                    } catch (e: ClassCastException) {
                        owner.logger.reportError(e)
                        owner.showLocationPrompt()
                    }
                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    // Location settings are not satisfied. However, we have
                    // no way to fix the settings so we don't show the
                    // dialog.
                    owner.logger.verbose(TAG) { "location is missing" }
                    owner.showLocationPrompt()
                }
                else -> {
                    owner.logger.warn(TAG, null) {
                        "no location permission: $exception"
                    }
                    // Any other status counts as settled with true, so the caller is not left
                    // waiting.
                    continuation.resume(true)
                    owner.pendingContinuation = null
                }
            }
        }
    }

    companion object {
        /**
         * Request code passed to startResolutionForResult; the dialog's outcome comes back with
         * it.
         */
        private const val REQUEST_CHECK_SETTINGS: Int = 817
        private const val TAG: LogTag = "JGOSystemSettings"
    }
}
