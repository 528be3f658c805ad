package com.calreren.sdk.infra

import android.app.Application
import com.calreren.sdk.android.AndroidPreferences
import com.calreren.sdk.android.EventLogger
import com.calreren.sdk.android.ProcessLifecycleHook
import com.calreren.sdk.android.RootSceneObserver
import com.calreren.sdk.android.SdkServices
import com.calreren.sdk.android.UsbController
import com.calreren.sdk.android.notifications.NotificationController
import com.calreren.sdk.android.notifications.NotificationFlows
import com.calreren.sdk.android.ui.PermissionInteractor
import com.calreren.sdk.util.observe

internal class SdkDelegate(
    config: SdkContainer,
    app: Application,
    private val settings: AppComponents,
    private val debug: Boolean
) {

    val config = config
    /**
     * The session manager serves as the dialog host and report observer, and is also given to
     * EventLogger.
     */
    private val uiHost = settings.sessionManager

    private val dialogs: PermissionInteractor
    private val preferences: AndroidPreferences
    private val usbManager: UsbController?


    val pushEvents: NotificationFlows
    val notificationManager: NotificationController
    val eventLogger: EventLogger

    private val apiClient = settings.httpClient

    init {
        val lifecycleActions = config.cache
        lifecycleActions.observe(RootSceneObserver(app))

        config.run {
            SdkServices(
                context = settingsContext,
                cache = cache,
                appContext = app,
                pageLoader = pageLoader,
                locationTracker = locationTracker,
                taskRunner = taskRunner
            )
        }

        dialogs = PermissionInteractor(
            appPermissions = config.pageLoader,
            permissionChecker = config.theme as AndroidPermissionPrompts,
            uiHost = uiHost
        )

        preferences = settings.connectivity

        // usbManager stays null unless the property enables USB support.
        usbManager = if(config.property.supportUSB) {
            config.run {
                UsbController(
                    reportService = cache,
                    reportObserver = uiHost,
                    context = settingsContext,
                    pageLoader = propertyManager,
                    reportManager = reportManager,
                    urlLauncher = appContext,
                    viewHost = stateHolder,
                    appContext = appContext,
                    lifecycle = lifecycleMonitor
                )
            }
        } else null

        // The sound player is created here and handed only to the notification controller.
        val soundPlayer = SoundPlayer2(app)

        pushEvents = settings.notificationChannels

        notificationManager = NotificationController(
            context = config.settingsContext,
            viewHost = config.stateHolder,
            appContext = app,
            reportManager = config.reportManager,
            soundPlayer = soundPlayer,
            taskRunner = config.taskRunner,
            events = config.viewHost,
            notificationEvents = pushEvents,
            notificationHelper = settings.notificationHelper
        )

        eventLogger = EventLogger(uiHost, app)

        ProcessLifecycleHook(
            lifecycleEvents = lifecycleActions,
            debugTools = config.debugTools,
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
