/*
 * Builds full server URLs from persisted settings. baseUrl resolves the saved server name through
 * resolveUrl, and encodeUrl and buildV2Url both start from that base.
 */
package com.calreren.sdk.box

import com.calreren.sdk.network.UrlResolver
import com.calreren.sdk.persistent.PersistentSettings
import com.calreren.sdk.property.JGOProperty

class BoxUrlResolver(
    val settings: PersistentSettings,
    val initialProperty: JGOProperty
) : UrlResolver, UrlFactory {
    /** [url] made whole: a path is joined to the server's URL ([encodeUrl]). */
    override fun resolve(url: String): String = encodeUrl(url)

    fun resolveUrl(url: String?): String {
        settings.ensureLoaded()
        val property = settings.property
        settings.ensureLoaded()
        val scheme = if (settings.isSecure) "https" else "http"
        return when {
            url == null || url.isEmpty() -> "$scheme://$property.calreren.com"
            url.startsWith("http://") -> url
            url.startsWith("https://") -> url
            url.contains(".") -> "$scheme://$url"
            else -> "$scheme://$url.calreren.com"
        }
    }
    /**
     * "/a b" becomes baseUrl() + "/a%20b"; only spaces and apostrophes are escaped, and input not
     * starting with "/" is left relative.
     */
    fun encodeUrl(url: String): String {
        val urlString = when {
            url.startsWith("/") -> "${baseUrl()}$url"
            else -> url
        }
        if (urlString.isEmpty()) return urlString

        val replacedUrlString = urlString.replace(" ", "%20").replace("'", "%27")
        return replacedUrlString
    }

    fun buildV2Url(urlSuffix: String): String {
        settings.ensureLoaded()
        return "${baseUrl()}/v2/$urlSuffix"
    }

    fun baseUrl(): String {
        settings.ensureLoaded()
        return resolveUrl(settings.server)
    }
}

/** The name the network queue gives the URL builder. */
typealias UrlBuilder = BoxUrlResolver
