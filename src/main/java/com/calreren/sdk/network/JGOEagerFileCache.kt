package com.calreren.sdk.network

import java.io.File

/**
 * The media files the startup lists (audio and video), kept on this device ahead of their use,
 * one folder of [directory] per scope, downloaded through [http] when the startup lists them
 * ([cacheFiles]).
 */
class JGOEagerFileCache(private val directory: File, private val http: Http) {
    enum class Scope {
        AUDIO,
        VIDEO,
    }

    /** Where [filename] of [scope] is kept. */
    fun fileFor(filename: String, scope: Scope): File = File(File(directory, scope.name.lowercase()), filename)

    /** The local path of [filename] of [scope]; null while it is not cached. */
    fun pathFor(filename: String, scope: Scope): String? = fileFor(filename, scope).takeIf { it.isFile }?.path

    /**
     * Downloads the files of [urls] not cached yet into [scope]'s folder, each under the last
     * segment of its URL; one that fails is left out, to be tried again at the next startup.
     */
    suspend fun cacheFiles(urls: List<String>, scope: Scope) {
        urls.forEach { url ->
            val file = fileFor(url.substringAfterLast('/'), scope)
            if (!file.isFile) {
                try {
                    val bytes = http.downloadBytes(url, true)
                    file.parentFile?.mkdirs()
                    file.writeBytes(bytes)
                } catch (e: JGONetworkError) {
                    // not cached now; the next startup tries again
                }
            }
        }
    }
}

/** The name the scene services give the cache. */
typealias EagerFileCache = JGOEagerFileCache
