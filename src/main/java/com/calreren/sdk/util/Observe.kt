package com.calreren.sdk.util

import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.infra.LifecycleEvents

/** Calls [listener] with each event of this channel from now on. */
fun <T> EventChannel<T>.observe(listener: (T) -> Unit): Cancellable = subscribe(listener)

/** The app delegate's name for [observeValue]. */
fun LifecycleEvents.observe(listener: AppLifecycleListener) = observeValue(listener)
