/*
 * Keeps owner.currentActivity pointing at the most recently created activity, using application
 * lifecycle callbacks; only creation and destruction are handled, and every other callback does
 * nothing.
 */
package com.calreren.sdk.infra

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker(@JvmField val owner: ActivityInteractor) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        owner.currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is the tracked one, so destroying an older
        // activity after a newer one was created leaves the newer one in place.
        if (activity == owner.currentActivity) {
            owner.currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
