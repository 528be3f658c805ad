package com.calreren.sdk.android

import android.app.Application
import coil.ImageLoader
import com.calreren.sdk.infra.AppComponents
import com.calreren.sdk.infra.AppSceneStack
import com.calreren.sdk.infra.Breadcrumb
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.ReportedError
import com.calreren.sdk.infra.SdkContainer
import com.calreren.sdk.infra.SdkDelegate
import com.calreren.sdk.property.App
import com.calreren.sdk.util.Observer

/**
 * The application the host app extends: its onCreate starts the runtime ([init]) with the host's
 * property and the observers of its crash reporter.
 */
open class JGOApplication : Application() {
    /** The root scenes the user went through, once the runtime is started. */
    val sceneStack: AppSceneStack? get() = SdkDelegate.instance?.config?.sceneStack

    /**
     * Builds the runtime's services for [app] and starts them: errors and breadcrumbs go to the
     * observers given, images load through [imageLoader] (the runtime's own when null), and
     * [debug] turns on the runtime's debug tools.
     */
    internal fun init(
        app: App,
        crashObserver: Observer<ReportedError>?,
        breadcrumbObserver: Observer<Breadcrumb>?,
        imageLoader: ImageLoader?,
        debug: Boolean,
    ) {
        val components = AppComponents(this, JGOLogger(crashObserver, breadcrumbObserver), imageLoader)
        SdkDelegate.instance = SdkDelegate(SdkContainer(components, app), this, components, debug)
    }
}
