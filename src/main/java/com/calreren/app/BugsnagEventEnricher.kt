/*
 * Stamps each Bugsnag error event with a fixed severity and app metadata: the property code, the
 * app_name string and, when available, the root scene name of the top item on the scene stack.
 */
package com.calreren.app

import com.bugsnag.android.Event
import com.bugsnag.android.OnErrorCallback
import com.bugsnag.android.Severity
import com.calreren.sdk.R
import com.calreren.sdk.infra.topItem
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.box.params.rootSceneName

class BugsnagEventEnricher(
    val severity: Severity,
    private val property: JGOProperty,
    private val application: JGOApplication
): OnErrorCallback {
    override fun onError(event: Event): Boolean {
        event.severity = severity
        event.addMetadata("app", "propCode", property.propertyCode.value)
        event.addMetadata("app", "propName", application.getString(R.string.app_name))
        // Any null in this chain skips the rootScene entry instead of failing the callback.
        application.sceneStack?.topItem()?.rootSceneName()?.let {
            event.addMetadata("app", "rootScene", it)
        }
        return true
    }
}
