package com.calreren.sdk.util

/** Subscriptions of an [Observer] to a channel of events, as the Java observables ([com.calreren.sdk.infra.LocaleObservable]) take them. */
object ObserverUtils {
    /** Tells [observer] each event of [events] from now on, until the subscription is cancelled. */
    @JvmStatic
    fun <T> observe(events: EventChannel<T>, observer: Observer<T>): Subscription {
        val subscription = events.subscribe { observer.observe(it) }
        return Subscription { subscription.cancel() }
    }
}
