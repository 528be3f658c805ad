/*
 * Bundles the SDK's shared services into one value so that extensions receive them together. These
 * cover platform adapters, logging, lifecycle state, permissions, networking, persistence,
 * reporting, scene and variable state, parsing, localization, time, dialogs, beacons, analytics,
 * inspection and preview.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.PlatformGlobals
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.inspector.AppInspector
import com.calreren.sdk.integration.oasis.BeaconScanner
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.Http
import com.calreren.sdk.network.NetworkHeaders
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.GlobalSettings
import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.Analytics
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.location.beacons.BeaconStorage
import com.calreren.sdk.util.JGOTypeConverter
import preview.Preview

/**
 * Because this is a data class, equals, hashCode and toString walk every property. copy() can swap
 * out a single service, such as http, while sharing every other reference. timeParser tries zoned
 * ISO 8601 instants first, then local date-times and plain dates in the given or default zone, and
 * returns null when nothing parses.
 */
data class JGOExtensionContext(
    val platform: JsLiteAdapter,
    val target: JGOTargetPlatform,
    val logger: AppLogger,
    val lifecycleEvents: ObservableState,
    val variableRepository: VariableRepository,
    val permissionPrompts: PermissionChecker,
    val appPermissions: AppPermissions,
    val systemSettings: SystemSettings,
    val interactionState: InteractionState,
    val networkQueue: NetworkQueue,
    val networkHeaders: NetworkHeaders,
    val http: Http,
    val session: SessionManager,
    val deviceSettings: DeviceSettings,
    val report: JGOReports,
    val propertyManager: JGOPropertyManager,
    val executor: JGOExecutor,
    val variableMonitor: JGOVariableMonitor,
    val json: JsonParser,
    val beaconRepository: BeaconStorage,
    val sceneGlobals: SceneGlobals,
    val typeConverter: JGOTypeConverter,
    val localization: LocalizationService,
    val localeSettings: LocaleManager,
    val timeSource: TimeSource,
    val timeParser: DateParser,
    val dialogs: JGODialogs,
    val fencesDownloader: FencesDownloader,
    val globals: PlatformGlobals,
    val analytics: Analytics,
    val inspector: AppInspector,
    val preview: Preview,
    val globalSettings: GlobalSettings,
    val beaconScanner: BeaconScanner,
)
