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

/** Calls [listener] with each new value of this one from now on. */
fun <T> ObservableValue<T>.onUpdate(listener: (T?) -> Unit): Cancellable = updates.subscribe(listener)
