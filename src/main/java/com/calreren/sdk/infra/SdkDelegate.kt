package com.calreren.sdk.infra

import android.app.Application
import com.calreren.sdk.android.ProcessLifecycleHook

internal class SdkDelegate(
    config: SdkContainer,
    app: Application,
    private val settings: AppComponents,
    private val debug: Boolean
) {

    val config = config

    /** The crash handler's name for [config]. */
    val container: SdkContainer get() = config

    init {

        ProcessLifecycleHook(
            lifecycleEvents = config.lifecycle,
            debugTools = debug,
            appContext = app,
            propertyManager = config.propertyManager
        )

        // Installed last, after every field is assigned, so the handler gets a fully built
        // delegate. The previous default handler is handed to it.
        val handler = CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler())
        Thread.setDefaultUncaughtExceptionHandler(handler)

    }

    internal companion object {

        /**
         * Must be set before config is read. Nothing in this class assigns it.
         */
        var instance: SdkDelegate? = null

        val config: SdkContainer get() = delegate.config

        /** The name the embed box's renderer gives [config]. */
        val config_: SdkContainer get() = config

        /**
         * Turns an unset instance into a RuntimeException telling the caller to call onCreate
         * first.
         */
        private val delegate: SdkDelegate
            get() = try {
                instance!!
            } catch (e: NullPointerException) {
                throw RuntimeException("You must first call JGOSDKDelegate.onCreate")
            }
    }
}

/** The name the views give the delegate: they reach the runtime's services through its [SdkDelegate.config]. */
internal typealias SdkDelegateLocator = SdkDelegate
