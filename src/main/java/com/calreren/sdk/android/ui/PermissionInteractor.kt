/*
 * Copies the checker's level for every JGOAppPermission into AppPermissions, on each activity
 * start event or on a direct call to syncPermissions.
 */
package com.calreren.sdk.android.ui

import com.calreren.sdk.infra.ActivityInteractor
import com.calreren.sdk.infra.AppPermissions
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.PermissionChecker
import com.calreren.sdk.util.observeCallback
import kotlin.coroutines.resume

class PermissionInteractor(
    private val permissions: AppPermissions,
    private val checker: PermissionChecker,
    activityInteractor: ActivityInteractor,
) {
    init {
        activityInteractor.startEvents.observeCallback { syncPermissions() }
    }

    fun syncPermissions() {
        JGOAppPermission.values().forEach { permission ->
            val level = checker.checkLevel(permission)
            permissions.setAccessLevel(permission, level)
        }
        // Resuming only after all levels are stored lets the waiting coroutine read fresh values;
        // clearing afterwards stops a later sync from resuming the same continuation twice, which
        // would throw IllegalStateException.
        checker.continuation?.resume(Unit)
        checker.continuation = null
    }
}
