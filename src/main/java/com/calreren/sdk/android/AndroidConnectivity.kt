package com.calreren.sdk.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.calreren.sdk.infra.NetworkConnectivity
import com.calreren.sdk.infra.PlatformSdk
import kotlinx.coroutines.delay

/** Whether the device is online, from the platform's connectivity service. */
class AndroidConnectivity(context: Context) : PlatformSdk, NetworkConnectivity {
    private val manager = context.getSystemService(ConnectivityManager::class.java)

    /** Whether the active network reaches the internet. */
    fun isConnected(): Boolean =
        manager.getNetworkCapabilities(manager.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    override fun currentStatus(): Boolean = isConnected()

    /** Checks once a second until the device is online. */
    override suspend fun awaitConnectivity(url: String) {
        while (!isConnected()) delay(1_000)
    }
}

/** The container's name for the connectivity watcher. */
typealias ConnectivityMonitor = AndroidConnectivity
