package com.calreren.sdk.persistent

import okhttp3.Cache

/** What the app keeps of its property's content on disk (its HTTP response [cache]), as the app shell flushes and clears it. */
class Storage(val cache: Cache) {
    /** Drops what is kept (the app's state is reset). */
    fun reset() = cache.evictAll()
}
