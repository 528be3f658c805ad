package com.calreren.sdk.util

/** What a scene releases when it is destroyed. */
class Disposables {
    private val disposables = mutableListOf<() -> Unit>()

    fun dispose() {
        disposables.forEach { it() }
        disposables.clear()
    }
}
