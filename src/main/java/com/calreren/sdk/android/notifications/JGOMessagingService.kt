package com.calreren.sdk.android.notifications

import com.calreren.sdk.infra.SdkDelegate
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's push service (the manifest's): hands what Firebase Cloud Messaging tells it on to the
 * program's push events ([NotificationFlows]), which [JGOFirebaseMessaging] handles.
 */
class JGOMessagingService : FirebaseMessagingService() {
    private val events: NotificationFlows get() = SdkDelegate.config.firebaseMessagingEvents

    override fun onNewToken(token: String) = events.onNewToken.emit(token)

    override fun onMessageReceived(message: RemoteMessage) = events.onMessageReceived.emit(message)

    override fun onDeletedMessages() = events.onDeletedMessages.emit(Unit)
}
