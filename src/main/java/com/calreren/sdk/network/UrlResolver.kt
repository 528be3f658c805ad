package com.calreren.sdk.network

/**
 * Makes a URL the content gives (an image's, maybe relative to the property's server) one the app
 * can open; the property's server settings come with the settings job.
 */
fun interface UrlResolver {
    fun resolve(url: String): String
}
