/*
 * Abstract source that registers an Observer and returns a Subscription handle for it.
 */
package com.calreren.sdk.util;

public abstract class Observable {
    public abstract Subscription subscribe(Observer observer);
}
