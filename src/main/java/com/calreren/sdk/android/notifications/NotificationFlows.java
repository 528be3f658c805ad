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

    /** The push service's new token of this device (JGOMessagingService.onNewToken). */
    @SuppressWarnings("unchecked")
    public final EventChannel<String> getOnNewToken() {
        return (EventChannel<String>) _primary;
    }

    /** Each message the push service received (JGOMessagingService.onMessageReceived). */
    @SuppressWarnings("unchecked")
    public final EventChannel<com.google.firebase.messaging.RemoteMessage> getOnMessageReceived() {
        return (EventChannel<com.google.firebase.messaging.RemoteMessage>) _secondary;
    }

    /** The push service dropped messages it held for this device (JGOMessagingService.onDeletedMessages). */
    @SuppressWarnings("unchecked")
    public final EventChannel<kotlin.Unit> getOnDeletedMessages() {
        return (EventChannel<kotlin.Unit>) _tertiary;
    }
}
