/*
 * Handles a dialog button click by choosing an action from kind and casting payload to the type
 * that action needs. With 0 it opens the system app-details screen for the activity's package,
 * with 1 it answers a pending location-settings request with false, and with any other value it
 * finishes the ActivityDialog's activity; which is ignored, so every button acts alike.
 */
package com.calreren.sdk.infra

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import dialog.ActivityDialog
import kotlin.coroutines.resume

class DialogClickListener(
    val payload: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = payload as Activity
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", activity.packageName, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            }
            1 -> {
                val receiver = payload as JGOAndroidSystemSettings
                receiver.logger.verbose(
                    "JGOSystemSettings",
                ) { "Location settings prompt declined" }
                receiver.continuation?.resume(false)
                // The continuation is cleared after resuming so that a second click cannot resume
                // it again, which would throw.
                receiver.continuation = null
            }
            else -> {
                val receiver = payload as ActivityDialog
                receiver.activity.finish()
            }
        }
    }
}
