package com.calreren.sdk.android

import android.app.Application
import com.calreren.sdk.infra.JGOLifecycle
import com.calreren.sdk.property.JGOPropertyManager

/**
 * Tells the app shell ([lifecycleEvents]) that the app's process has created the runtime: its state
 * is reset, and its data cleared when another version ran before. With [debugTools] on, it says so
 * in the log, with the property the app starts with.
 */
class ProcessLifecycleHook(
    lifecycleEvents: JGOLifecycle,
    debugTools: Boolean,
    appContext: Application,
    propertyManager: JGOPropertyManager,
) {
    init {
        if (debugTools) {
            lifecycleEvents.logger.debug("ProcessLifecycleHook") { "${appContext.packageName} created, property ${propertyManager.activePropertyCode.value}" }
        }
        lifecycleEvents.onAppCreated()
    }
}
