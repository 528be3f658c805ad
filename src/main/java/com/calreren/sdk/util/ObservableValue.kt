package com.calreren.sdk.util

/** A value whose every change is sent on [updates]. */
class ObservableValue<T> {
    val updates = EventChannel<T?>()

    var value: T? = null
        set(value) {
            field = value
            updates.emit(value)
        }
}
