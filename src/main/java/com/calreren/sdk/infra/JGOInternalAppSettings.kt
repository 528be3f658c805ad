/*
 * Does setup work when constructed: the init block makes a static call and then passes an empty
 * block to launchApp on the system-settings service's scope. The constructor arguments are plain
 * parameters, not properties, so an instance keeps none of these services once construction ends.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.assets.JGOImageLoader
import com.calreren.sdk.box.UrlFactory
import com.calreren.sdk.monitor.DeviceService
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.JGOMediaCache
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.persistent.Settings2
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.launchApp

internal class JGOInternalAppSettings(
    networkQueue: NetworkQueue,
    report: JGOReports,
    settings: Settings2,
    propertyManager: JGOPropertyManager,
    persistentStore: PersistentStore,
    variableMonitor: JGOVariableMonitor,
    fencesDownloader: FencesDownloader,
    sceneDownloader: SceneDownloader,
    service: JGOService,
    deviceService: DeviceService,
    mediaCache: JGOMediaCache,
    imageLoader: JGOImageLoader,
    sysSettings: SysSettingsService,
    executor: JGOExecutor,
    uuid: UuidService,
    logger: JGOLogger,
    platform: JGOPlatformService,
    app: App,
    urlFactory: UrlFactory,
) {

    /**
     * Runs once for each instance, on the constructing thread, before the constructor returns,
     * with the static call made before launchApp.
     */
    init {
        org.slf4j.helpers.c_2.a()
        sysSettings.scope.launchApp { }
    }

}
