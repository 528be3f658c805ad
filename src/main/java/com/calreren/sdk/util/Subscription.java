/*
 * Handle with a single cancel method, returned by Observable.subscribe.
 */
package com.calreren.sdk.util;

public interface Subscription {
    void cancel();
}
