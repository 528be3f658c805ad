/*
 * Calls onMessageReceived and onNewToken on a Robolectric-built push service directly, then checks
 * what the app does with each message. While the main activity is resumed the message appears as
 * an alert dialog; once it is paused the message is posted as a notification whose tag and tap
 * intent carry the scene. Notifications are built in the background, so the tests poll the shadow
 * NotificationManager with fixture.until before reading it. The last test covers pushes that post
 * nothing and cancelling by scene and content.
 */
package com.calreren.sdk.android

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.android.notifications.JGOMessagingService
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.persistent.JGOSettingKey
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The push messages as the push service (the manifest's JGOMessagingService) hands them to the
 * program: shown over the app while it is shown, else posted as notifications that open their scene.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    private val fixture = ActionFixture()
    /**
     * create() runs the service's onCreate before any message reaches it.
     */
    private val service = Robolectric.buildService(JGOMessagingService::class.java).create().get()
    private val manager = fixture.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(manager)

    @After fun close() = fixture.close()

    /**
     * Builds a data-only RemoteMessage whose data map is exactly the given pairs; the sender
     * string only satisfies the builder.
     */
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * The "calreren" flag marks the push as the app's own; sceneId, contentId and smsKeyword come
     * back in the notification's tag and tap URI.
     */
    private fun offer(title: String = "Spring sale") =
        push("calreren" to "true", "title" to title, "message" to "Half price today", "sceneId" to "offer", "contentId" to "c7", "smsKeyword" to "PROMO")

    /** Waits until [count] notifications show (they are built in the background) and gives them. */
    private fun posted(count: Int): List<Notification> {
        // Waits for an exact count rather than at least one, so a test expecting 3 never reads the
        // list while only 1 or 2 are posted.
        fixture.until { notifications.size() == count }
        return notifications.allNotifications
    }

    @Test fun aPushWhileTheAppIsShownShowsItsMessageInTheApp() {
        offer()

        // The dialog also appears asynchronously, so it is polled for instead of read straight
        // after the push.
        fixture.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Spring sale", "Half price today"), listOf(dialog.title, dialog.message))
        // No notification shows that, while the app is shown, the dialog replaces posting rather
        // than adding to it.
        assertEquals(0, notifications.size())
    }

    @Test fun aPushWhileTheAppIsAwayIsPostedAsANotificationThatOpensItsScene() {
        // Pausing the main activity is what moves pushes onto the notification path.
        fixture.main.controller.pause()
        // a push without a title takes the app's name
        offer(title = "")

        val notification = posted(1).single()
        assertEquals("Sample Venue", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The tag has the form "scene:<sceneId>+content:<contentId>", the same form the cancelling
        // test relies on.
        assertEquals("scene:offer+content:c7", notifications.activeNotifications.single().tag)
        // immutable, as API 31 and later require
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(JGOMainActivity::class.java.name, tap.component!!.className)
        // The tap URI carries the scene, content and SMS keyword as query parameters under the
        // "notification:" scheme.
        assertEquals("notification:?sceneId=offer&contentId=c7&smsKeyword=PROMO", tap.dataString)
    }

    @Test fun aNewTokenIsKeptAndOpensTheNotificationChannel() {
        service.onNewToken("token-1")

        assertEquals("token-1", fixture.settings.storage.getString(JGOSettingKey.PUSH_TOKEN.key))
        // The channel is named after the app, like the title fallback above.
        assertEquals("Sample Venue", manager.getNotificationChannel("CalrerenChannelId").name)
    }

    @Test fun otherAndSilentPushesPostNothingAndCancellingRemovesOnlyTheScenesNotifications() {
        fixture.main.controller.pause()
        // not the app's, no message (silent), a scene id that is none
        push("title" to "Other app", "message" to "Hi", "sceneId" to "offer")
        // A message of only whitespace counts as silent.
        push("calreren" to "true", "title" to "Silent", "message" to " ", "sceneId" to "offer")
        // The literal text "null" as a scene id is treated as no scene.
        push("calreren" to "true", "message" to "Hi", "sceneId" to "null")
        assertEquals(0, notifications.size())

        offer()
        // The repeated offer is posted as a notification of its own, not in place of the first, as
        // the count of 3 shows.
        offer()
        push("calreren" to "true", "message" to "A new card", "sceneId" to "card")
        assertEquals(3, posted(3).size)

        fixture.program.firebaseMessaging.cancelNotifications(JGOSceneId("offer"), ContentId("c7"))
        // Both offer notifications go and the card's stays, so cancelling matches on the scene and
        // content together.
        assertEquals(listOf("scene:card+content:null"), notifications.activeNotifications.map { it.tag })
    }
}
