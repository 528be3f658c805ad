package com.calreren.sdk.infra

import android.app.Application
import android.os.Build

import com.calreren.sdk.R
import com.calreren.sdk.platform.JGOTargetPlatform

/**
 * Device and version values are read once at construction and never change afterwards.
 */
class AndroidPlatformInfo(
    /** The parent [Application] of this process **/
    val appContext: Application
) : JsLiteAdapter {
    companion object;

    override val targetPlatform: JGOTargetPlatform = JGOTargetPlatform.ANDROID
    override val version: String = "3.2.240315"
    override val majorMinorVersion: String = "3.2"
    override val baseVersion: String = "3.2.0"

    /** The device model */
    override val deviceModel: String = Build.MODEL ?: "Unknown"

    init {
        // The app name is looked up but not kept
        appContext.getString(R.string.app_name)
    }

    /** The operating system type */
    override val osName: String = "Android"

    /** The operating system version */
    override val osVersion: String = Build.VERSION.RELEASE ?: "Unknown"

    /** The app's own version name, from its package */
    override val appVersion: String =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""

    /** The names the app shell gives the OS version and the device model. */
    val platformVersion: String get() = osVersion
    val deviceName: String get() = deviceModel

    /** Brand, model, SDK level and release of the device */
    override val deviceDescription: String =
        "Brand:" + Build.BRAND + "/Model:" + Build.MODEL + "/OS:" +
            Build.VERSION.SDK_INT + "/Release:" + Build.VERSION.RELEASE

    /** Whether this is a debug build of the app (its package is debuggable). */
    fun isDebugBuild(): Boolean = (appContext.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
}

/** The name the device id provider and the container give the platform's facts. */
typealias PlatformInfo = AndroidPlatformInfo
