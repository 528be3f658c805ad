/*
 * Links the app to Android's Bluetooth and location settings and mirrors Bluetooth state into the
 * "bluetooth_status" variable. awaitBluetoothEnabled stores its coroutine in the single
 * pendingContinuation field and opens the system enable request. The Bluetooth broadcast receiver
 * resumes that coroutine with true once the adapter is on, and the activity result listener
 * resumes it with false if the request returns with Bluetooth still off. The location result
 * branch and the settings prompt settle that same field, and every resume clears it.
 */
package com.calreren.sdk.infra

import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.ui.DialogMessage
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.util.observe
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

class AndroidSystemSettings(
    appContext: Application,
    private val activityInteractor: ActivityInteractor,
    variableRepository: VariableRepository,
    observableState: EventChannel<Boolean>,
    private val logger: AppLogger,
    private val uiHost: JGODialogs
) : SystemSettings {
    /**
     * Set only by awaitBluetoothEnabled and cleared by whichever path resumes it, or on
     * cancellation; null means nothing is waiting, so the later resumes do nothing.
     */
    private var pendingContinuation: CancellableContinuation<Boolean>? = null
    private val application: Application = appContext
    internal val bluetoothStatus: Variable = variableRepository.createInstanceVariable(
        "bluetooth_status",
        StringType,
        "unknown"
    )

    init {
        // Codes other than the two below fall through and are ignored. A location result that is
        // still disabled re-prompts instead of failing, so that loop ends only when both providers
        // are on or the user cancels. Only Bluetooth still being off is handled here, because the
        // receiver below resumes with true once the adapter turns on.
        activityInteractor.activityResultListeners.add { requestCode ->
            when (requestCode) {
                LOCATION_RESULT_CODE -> if (isLocationEnabled()) {
                    pendingContinuation?.resume(true)
                    pendingContinuation = null
                } else {
                    promptForLocationSettings()
                }
                BLUETOOTH_RESULT_CODE -> if (isBluetoothEnabled() != true) {
                    pendingContinuation?.resume(false)
                    pendingContinuation = null
                }
            }
        }
        // Fires on every adapter state change, including turning off, so the variable follows each
        // transition while only the on state resumes a waiter.
        appContext.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    updateBluetoothStatus()
                    if (isBluetoothEnabled() == true) {
                        pendingContinuation?.resume(true)
                        pendingContinuation = null
                    }
                }
            },
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        observableState.observe { updateBluetoothStatus() }
        // Seeds the variable from the adapter before any broadcast or state event arrives.
        updateBluetoothStatus()
    }

    /********** Bluetooth **********/
    override suspend fun awaitBluetoothEnabled(): Boolean {
        // Checks run in this order: no adapter, no Bluetooth LE, already on, no activity. The
        // first two show a dialog and return false, and the last returns false silently. A null
        // state (unreadable) is not taken as on and goes on to the enable request.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            logger.debug("JGOSystemSettings", null) { "err_bluetooth_not_supported" }
            uiHost.await(
                DialogMessage(
                    message = "Sorry, Bluetooth is not supported by your device."
                )
            )
            return false
        } else {
            if (!application.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                logger.warn("JGOSystemSettings", null) { "err_bluetooth_le_not_supported" }
                uiHost.await(
                    DialogMessage(
                        message = "Sorry, Bluetooth LE is not supported by your device."
                    )
                )
                return false
            }

            val enabled = isBluetoothEnabled()
            if (enabled == true) {
                return true
            }
            val activity = activityInteractor.activity ?: return false
            // The cancellation handler clears the field so a later broadcast or result does not
            // resume a cancelled wait. A second call before the first settles replaces the stored
            // continuation.
            return suspendCancellableCoroutine {
                it.invokeOnCancellation {
                    pendingContinuation = null
                }
                pendingContinuation = it
                activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    BLUETOOTH_RESULT_CODE
                )
            }
        }
    }

    /********** Location **********/
    override fun isLocationEnabled(): Boolean {
        // A missing activity or a provider error counts as off for either provider.
        return isProviderEnabled(LocationManager.GPS_PROVIDER) && isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
    }

    /**
     * With no activity the waiter gets false at once. The dialog is not cancelable, so it closes
     * only through OK, which opens location settings and comes back under LOCATION_RESULT_CODE, or
     * through Cancel, which resumes with false. GPS on with network off picks the high accuracy
     * text, while both off picks the generic one.
     */
    private fun promptForLocationSettings() {
        val activity = activityInteractor.activity
        if (activity == null) {
            pendingContinuation?.resume(false)
            pendingContinuation = null
        } else {
            logger.verbose(TAG) { "Prompting for location settings" }
            // Only one of the two providers enabled means high accuracy mode is off
            val message = if (isProviderEnabled(LocationManager.GPS_PROVIDER) xor
                isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            ) {
                "Enable high accuracy location to continue."
            } else {
                "Enable location services to continue."
            }
            activity.runOnUiThread {
                AlertDialog.Builder(activity).apply {
                    setCancelable(false)
                    setMessage(message)
                    setPositiveButton(android.R.string.ok) { _, _ ->
                        logger.verbose(TAG) { "Opening location settings" }
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        activity.startActivityForResult(intent, LOCATION_RESULT_CODE)
                    }
                    setNegativeButton(android.R.string.cancel) { _, _ ->
                        pendingContinuation?.resume(false)
                        pendingContinuation = null
                    }
                    create().show()
                }
            }
        }
    }

    private fun isProviderEnabled(provider: String): Boolean {
        val activity = activityInteractor.activity ?: return false
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            locationManager.isProviderEnabled(provider)
        } catch (e: Exception) {
            false
        }
    }

    /** Returns null when there is no adapter or its state cannot be read */
    private fun isBluetoothEnabled(): Boolean? {
        // Only a SecurityException is mapped to null, as is a missing adapter; any other exception
        // reaches the caller.
        try {
            return BluetoothAdapter.getDefaultAdapter()?.isEnabled
        } catch (e: SecurityException) {
            logger.verbose(TAG) { "Unable to read Bluetooth state" }
        }
        return null
    }

    /**
     * Called at construction, on each observableState event and on each Bluetooth broadcast.
     * Enabled states true, false and null map to "powered_on", "powered_off" and "unknown".
     */
    fun updateBluetoothStatus() {
        val enabled = isBluetoothEnabled()
        bluetoothStatus.updateValue(
            when (enabled) {
                true -> "powered_on"
                false -> "powered_off"
                null -> "unknown"
            },
            true,
            true
        )
        MutableStateFlow(false).value = enabled == true
    }

    internal companion object {

        /**
         * These let the shared result listener tell the location settings return from the
         * Bluetooth enable request, so they must stay distinct.
         */
        const val LOCATION_RESULT_CODE = 818
        const val BLUETOOTH_RESULT_CODE = 816

        const val TAG = "JGOSystemSettings"
    }
}
