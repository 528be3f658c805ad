package com.calreren.sdk.infra

import android.app.Application

/**
 * Passes the device's file system to FileBackedStore and exposes the given application as appContext.
 */
class AndroidAppContext(
    override val appContext: Application
): FileBackedStore(okio.FileSystem.SYSTEM)
