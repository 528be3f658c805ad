/*
 * Bundles the base extension context with the Android-side pieces (activity interactor,
 * application, notification flows and global settings) as one immutable value. Its toString spells
 * out all five properties.
 */
package com.calreren.sdk.infra

import android.app.Application
import com.calreren.sdk.persistent.GlobalSettings
import com.calreren.sdk.android.notifications.NotificationFlows

public data class AndroidExtensionContext(
    val base: ExtensionContext,
    val activityInteractor: ActivityInteractor,
    val appContext: Application,
    val firebaseMessagingEvents: NotificationFlows,
    val globalSettings: GlobalSettings,
) {
    override fun toString(): String {
        return "JGOAndroidExtensionContext(base=$base, " +
                "activityInteractor=$activityInteractor, appContext=$appContext, " +
                "firebaseMessagingEvents=$firebaseMessagingEvents, globalSettings=$globalSettings)"
    }
}
