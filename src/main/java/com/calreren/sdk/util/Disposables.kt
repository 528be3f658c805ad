package com.calreren.sdk.util

/** What a scene releases when it is destroyed; nothing registers with it yet. */
class Disposables {
    fun dispose() {}
}
