/*
 * Groups three separate EventChannels, for language, region and time zone observers, created with
 * the holder.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.util.EventChannel;

public final class ObserverChannels {
    public final EventChannel languageObservers = new EventChannel();
    public final EventChannel regionObservers = new EventChannel();
    public final EventChannel timezoneObservers = new EventChannel();
}
