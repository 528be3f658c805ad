package com.calreren.sdk.infra

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import coil.ImageLoader
import com.calreren.sdk.android.AndroidConnectivity
import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.android.AndroidPersistentStore
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.persistent.GlobalSettingsStore

/**
 * What the application hands the runtime's container ([SdkContainer]) and delegate: the Android app
 * and the services that stand on it (its database, its settings file, its threads, its clock), its
 * logger and the image loader of its screen.
 */
class AppComponents(val application: Application, val logger: JGOLogger, imageLoader: ImageLoader?) {
    val imageLoader: ImageLoader = imageLoader ?: ImageLoader(application)
    val platformInfo = AndroidPlatformInfo(application)
    val dispatchers = ShutdownCoroutineHolder()
    val preferences: AndroidDatabaseProvider = AndroidPersistentStore(application)
    val globalSettings = GlobalSettingsStore(preferences)
    val connectivityMonitor = AndroidConnectivity(application)
    val sharedPreferences: SharedPreferences = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
    val systemTime = TimeSource { System.currentTimeMillis() }
    val platformWrapper = PlatformWrapper(JGOAndroidLocalization(application), DateParser())
}
