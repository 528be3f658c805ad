package com.calreren.sdk.android.notifications;

import com.calreren.sdk.util.EventChannel;

/**
 * Each alias holds the same channel object as its underscore field, not a copy.
 */
public final class NotificationFlows {
    public final EventChannel _primary = new EventChannel();
    public final EventChannel _secondary = new EventChannel();
    public final EventChannel _tertiary = new EventChannel();

    public final EventChannel primaryAlias = this._primary;
    public final EventChannel secondaryAlias = this._secondary;
    public final EventChannel tertiaryAlias = this._tertiary;
}
