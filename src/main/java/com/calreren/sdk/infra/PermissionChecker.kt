package com.calreren.sdk.infra

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Checks the app's permissions and asks the user for them, through the activity the app shows.
 */
class PermissionChecker(
    private val logger: AppLogger,
    private val app: Application,
    private val activityInteractor: ActivityInteractor,
) {
    /** The Android permissions an app permission stands for. */
    private fun androidPermissions(permission: JGOAppPermission): List<String> = when (permission) {
        JGOAppPermission.CAMERA -> listOf(Manifest.permission.CAMERA)
        JGOAppPermission.LOCATION -> listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        JGOAppPermission.NOTIFICATIONS ->
            if (Build.VERSION.SDK_INT >= 33) listOf(Manifest.permission.POST_NOTIFICATIONS) else emptyList()
        JGOAppPermission.BLUETOOTH ->
            if (Build.VERSION.SDK_INT >= 31) listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            else listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun granted(name: String) = ContextCompat.checkSelfPermission(app, name) == PackageManager.PERMISSION_GRANTED

    /** FOREGROUND once every Android permission it needs is granted (ALWAYS for location with background access), else NONE. */
    fun check(permission: JGOAppPermission): JGOAccessLevel = when {
        !androidPermissions(permission).all(::granted) -> JGOAccessLevel.NONE
        permission == JGOAppPermission.LOCATION && granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION) -> JGOAccessLevel.ALWAYS
        else -> JGOAccessLevel.FOREGROUND
    }

    fun isGranted(permission: JGOAppPermission): Boolean = check(permission).includesForegroundAccess

    /** Asks for [permission] when it is not granted yet; true when it is granted afterwards. */
    suspend fun request(permission: JGOAppPermission): Boolean {
        requestAll(listOf(permission.name))
        return isGranted(permission)
    }

    /**
     * Asks the user, in one request, for the permissions of the services named in [services]
     * (the app permission names, in any case) that are not granted yet, and waits for the answer.
     * Unknown names are logged and skipped.
     */
    suspend fun requestAll(services: List<String>) {
        val permissions = services.mapNotNull { name ->
            JGOAppPermission.entries.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }
                ?: null.also { logger.warn(TAG) { "Unknown service: $name" } }
        }.flatMap(::androidPermissions).filterNot(::granted).distinct()
        if (permissions.isEmpty()) return
        val activity = activityInteractor.activity as? ComponentActivity ?: run {
            logger.warn(TAG) { "No activity to ask for $permissions" }
            return
        }
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                var launcher: ActivityResultLauncher<Array<String>>? = null
                launcher = activity.activityResultRegistry.register(TAG, ActivityResultContracts.RequestMultiplePermissions()) {
                    launcher?.unregister()
                    continuation.resume(Unit)
                }
                launcher.launch(permissions.toTypedArray())
            }
        }
    }

    private companion object {
        const val TAG = "PermissionChecker"
    }
}
