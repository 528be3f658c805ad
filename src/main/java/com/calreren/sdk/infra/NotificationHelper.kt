/*
 * Returns true only when all three checks pass. First, below API 33 no runtime check is made,
 * while from API 33 a check on the context must return PERMISSION_GRANTED. Second,
 * NotificationSettings must report notifications enabled. Third, from API 26 the channel got from
 * the notification manager must be null or have an importance other than IMPORTANCE_NONE.
 */
package com.calreren.sdk.infra

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import notifications.NotificationSettings

object NotificationHelper {
    fun canShowNotifications(context: Context): Boolean =
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                com.google.android.exoplayer2.mediacodec.j_2.c(
                    context
                ) == PackageManager.PERMISSION_GRANTED)) &&
            NotificationSettings(context).areEnabled() &&
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
                val channel = com.google.android.gms.common.a_2.e(notificationManager)
                channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
            } else {
                true
            }

}
