package com.calreren.sdk.network

import java.io.File

/**
 * The media files the startup lists (audio and video), kept on this device ahead of their use,
 * one folder of [directory] per scope. Putting them there (`cacheFiles`, the startup's download)
 * is the network job's.
 */
class JGOEagerFileCache(private val directory: File) {
    enum class Scope {
        AUDIO,
        VIDEO,
    }

    /** Where [filename] of [scope] is kept. */
    fun fileFor(filename: String, scope: Scope): File = File(File(directory, scope.name.lowercase()), filename)

    /** The local path of [filename] of [scope]; null while it is not cached. */
    fun pathFor(filename: String, scope: Scope): String? = fileFor(filename, scope).takeIf { it.isFile }?.path
}

/** The name the scene services give the cache. */
typealias EagerFileCache = JGOEagerFileCache
