package com.calreren.sdk.android.notifications

import android.app.Notification
import android.app.NotificationManager

/** Posts and cancels the push notifications, each under a tag (the push's scene and content) and an id. */
interface NotificationHelper {
    fun notify(tag: String, id: Int, notification: Notification)

    fun cancel(tag: String, id: Int)

    /** The ids of the notifications posted under [tag] that still show. */
    fun getActiveNotificationIds(tag: String): List<Int>
}

/** From API 23 (M): the system lists the notifications that still show. */
class ModernNotificationHelper(private val manager: NotificationManager) : NotificationHelper {
    override fun notify(tag: String, id: Int, notification: Notification) = manager.notify(tag, id, notification)

    override fun cancel(tag: String, id: Int) = manager.cancel(tag, id)

    override fun getActiveNotificationIds(tag: String): List<Int> =
        manager.activeNotifications.filter { it.tag == tag }.map { it.id }
}

/** Below API 23 the system lists nothing: the ids posted under each tag are kept here until cancelled. */
class LegacyNotificationHelper(private val manager: NotificationManager) : NotificationHelper {
    private val posted = mutableMapOf<String, MutableSet<Int>>()

    override fun notify(tag: String, id: Int, notification: Notification) {
        manager.notify(tag, id, notification)
        synchronized(posted) { posted.getOrPut(tag) { mutableSetOf() } += id }
    }

    override fun cancel(tag: String, id: Int) {
        manager.cancel(tag, id)
        synchronized(posted) { posted[tag]?.remove(id) }
    }

    override fun getActiveNotificationIds(tag: String): List<Int> = synchronized(posted) { posted[tag].orEmpty().toList() }
}
