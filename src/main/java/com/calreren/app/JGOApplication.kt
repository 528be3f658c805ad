/*
 * Sets up the application at launch. Unless the property code is "test", it starts Bugsnag and
 * builds two observers: one sends reported errors to Bugsnag as notifications, and the other sends
 * breadcrumbs. Both observers are then passed to init. With the test code both observers are null,
 * so nothing reaches Bugsnag. If init throws, the failure is reported as fatal through the error
 * observer and then rethrown.
 */
package com.calreren.app

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.bugsnag.android.Severity
import com.calreren.AppConfig
import com.calreren.sdk.infra.Breadcrumb
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.ReportedError
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.util.Observer

class JGOApplication: com.calreren.sdk.android.JGOApplication() {
    override fun onCreate() {
        super.onCreate()

        val property = JGOProperty("amcr", AppConfig.PROP_CONFIG)
        val (crashlyticsObserver, breadcrumbObserver) = if (property.propertyCode.value == "test") {
            // don't send crash reports
            null to null
        } else {
            val config = Configuration.load(this)
            // Unhandled exceptions are not captured automatically, so errors reach Bugsnag only
            // through the notify call below.
            config.enabledErrorTypes.unhandledExceptions = false
            config.projectPackages = setOf("com.calreren")
            val client = Bugsnag.start(this, config)
            Observer<ReportedError> { data ->
                // Content errors are not sent to Bugsnag
                val severity = when (data.severity) {
                    // Severities move down one level: FATAL becomes Bugsnag ERROR, ERROR becomes
                    // WARNING and DEBUG becomes INFO.
                    JGOLogger.ReportedError.Severity.FATAL -> Severity.ERROR
                    JGOLogger.ReportedError.Severity.ERROR -> Severity.WARNING
                    JGOLogger.ReportedError.Severity.DEBUG -> Severity.INFO
                    JGOLogger.ReportedError.Severity.CONTENT -> return@Observer
                }
                // Each notification gets a new enricher carrying the mapped severity, which it
                // writes onto the event.
                client.notify(data.error, BugsnagEventEnricher(severity, property, this@JGOApplication))
            } to Observer<Breadcrumb> { data ->
                val type: BreadcrumbType
                val message: String
                // Only NAVIGATION keeps its own Bugsnag type; every other type is logged as MANUAL
                // with the message "Manual".
                when (data.type) {
                    Breadcrumb.Type.NAVIGATION -> {
                        type = BreadcrumbType.NAVIGATION
                        message = "Navigate"
                    }
                    else -> {
                        type = BreadcrumbType.MANUAL
                        message = "Manual"
                    }
                }
                client.leaveBreadcrumb(message, data.metadata, type)
            }
        }

        try {
            init(
                App(property, emptyList(), false),
                crashlyticsObserver,
                breadcrumbObserver,
                null,
                false,
            )
        } catch (e: Throwable) {
            // The safe call is needed because in test mode there is no observer, so the error is
            // only rethrown.
            crashlyticsObserver?.observe(ReportedError(JGOLogger.ReportedError.Severity.FATAL, e))
            throw e
        }
    }
}
