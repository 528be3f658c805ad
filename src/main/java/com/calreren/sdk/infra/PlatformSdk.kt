package com.calreren.sdk.infra

/** What the network queue asks of the platform (AndroidConnectivity). */
interface PlatformSdk {
    /** Returns once the device has a network connection again, to send a request to [url]. */
    suspend fun awaitConnectivity(url: String)
}
