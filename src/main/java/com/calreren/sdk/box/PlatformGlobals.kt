/*
 * Exposes the scene's global variables as an Observable and picks values that vary by target
 * platform. Each subscription forwards every update from the store to the observer.
 * getPlatformValue first tries a platform-suffixed variable name, then the bare prefix.
 */
package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.util.Observable
import com.calreren.sdk.util.Observer
import com.calreren.sdk.util.Subscription
import com.calreren.sdk.util.observeCallback
import java.util.Locale

class PlatformGlobals(
    val store: SceneGlobals,
    val platform: JGOTargetPlatform,
) : Observable() {

    override fun subscribe(observer: Observer<*>): Subscription = store.updates.observeCallback { update ->
        @Suppress("UNCHECKED_CAST") (observer as Observer<Any?>).observe(update)
    }

    fun getPlatformValue(platformPrefix: String): Any? {
        // Locale.ROOT keeps the uppercasing independent of the device locale.
        val platformValue = platform.value.uppercase(Locale.ROOT)
        // For example, prefix "logo" and platform value "ios" first look up "logo_IOS", then fall
        // back to "logo".
        val valueKey = "${platformPrefix}_$platformValue"
        return store.resolveVariable(ParserContext.DEFAULT, valueKey)
            ?: store.resolveVariable(ParserContext.DEFAULT, platformPrefix)
    }
}
