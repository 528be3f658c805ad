/*
 * Adapts a public EventChannel to the Observable type by passing each subscribing observer to
 * ObserverUtils.observe with that channel.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.util.EventChannel;
import com.calreren.sdk.util.Observable;
import com.calreren.sdk.util.Observer;
import com.calreren.sdk.util.ObserverUtils;
import com.calreren.sdk.util.Subscription;

public final class ObservableState extends Observable {

    /**
     * Public, so code outside can reach the channel directly.
     */
    public final EventChannel observers;

    public ObservableState() {
        this.observers = new EventChannel();
    }

    @Override
    public final Subscription subscribe(Observer observer) {
        // The returned Subscription cancels the channel's own.
        return ObserverUtils.observe(this.observers, observer);
    }
}
