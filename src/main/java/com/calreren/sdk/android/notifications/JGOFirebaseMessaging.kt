/*
 * Turns Firebase push events into Android notifications for the SDK. The init block subscribes to
 * three event flows: token refresh, incoming messages and deleted-messages notices. Incoming
 * messages flagged with "calreren" are parsed into a PushMessage, and showPush either hands it to
 * the view model for in-content display or posts a system notification. An optional image is
 * loaded in the background, and then a bundled sound is played and the notification is posted on
 * the foreground context. Notifications are posted under a tag from buildTag with an incrementing
 * notificationId, and cancelNotifications uses the same tag to remove them.
 */
package com.calreren.sdk.android.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.calreren.app.MainActivity
import com.calreren.sdk.R
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import com.calreren.sdk.android.notifications.NotificationFlows as FirebaseMessagingEvents
import com.calreren.sdk.android.notifications.LegacyNotificationHelper
import com.calreren.sdk.android.notifications.ModernNotificationHelper
import com.calreren.sdk.android.notifications.NotificationHelper
import com.calreren.sdk.android.notifications.PushMessage
import com.calreren.sdk.infra.InteractionState
import com.calreren.sdk.infra.ServiceLocator
import com.calreren.sdk.infra.NotificationSoundPlayer
import com.calreren.sdk.util.fireAndForget

/**
 * Shares soundPlayer across pushes, so each push can stop the sound of the previous one, and keeps
 * notificationId as per-instance counter state starting at 0.
 */
class JGOFirebaseMessaging(
    val logger: JGOLogger,
    val interactionState: InteractionState,
    val context: Context,
    val report: JGOReports,
    val soundPlayer: NotificationSoundPlayer,
    val executor: JGOExecutor,
    val appViewModel: JGOAppViewModel,
    firebaseMessagingEvents: FirebaseMessagingEvents
) {
    companion object {
        /**
         * notify and cancelNotifications must both build the tag here so that they match. A null
         * contentId is interpolated as "null", so cancelling with a null contentId reaches
         * notifications that were posted without one.
         */
        fun buildTag(sceneId: JGOSceneId?, contentId: JGOContentId?) =
            "scene:$sceneId+content:$contentId"
    }

    init {
        // Besides forwarding the token, this creates the "CalrerenChannelId" channel that the
        // builder in showPush posts to. From Android 8 a notification needs an existing channel,
        // and creating one whose id already exists is allowed.
        firebaseMessagingEvents.onNewToken.fireAndForget {
            appViewModel.appState.onNewToken(it)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel(
                        "CalrerenChannelId",
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
        }
        firebaseMessagingEvents.onMessageReceived.fireAndForget { message ->
            val isCalreren = message.data["calreren"]?.toBoolean() ?: false
            if (!isCalreren) {
                return@fireAndForget
            }
            val data = message.data
            data.keys.forEach {
                logger.debug("JGOFirebaseMessaging") {
                    "Received message > app active? ${interactionState.isAppActive()}"
                }
                logger.info("JGOFirebaseMessaging") { ".....$it: ${data[it]}" }
            }

            // Yields null when the message text is blank or when the sceneId cannot be parsed,
            // because return@let aborts the whole construction. The !! on "message" relies on the
            // takeUnless check above.
            val parsedMessage = data.takeUnless { it["message"].isNullOrBlank() }?.let {
                PushMessage(
                    title = it["title"] ?: "",
                    message = it["message"]!!,
                    sceneId = JGOSceneId.fromString(it["sceneId"]) ?: return@let null,
                    contentId = JGOContentId.fromString(it["contentId"]),
                    smsKeyword = it["smsKeyword"],
                    imageUrl = it["image_url"]
                )
            }
            // Both null cases above are reported as a silent push and produce no notification.
            if (parsedMessage == null) {
                report.logEvent(JGOReportEventType.PUSH, "Received a silent push, ignoring this push")
                return@fireAndForget
            }

            showPush(parsedMessage, message)
        }

        firebaseMessagingEvents.onDeletedMessages.fireAndForget {
            appViewModel.appState.reports.logWarning(JGOReportEventType.PUSH, "Received deleted messages notification")
        }
    }

    /**
     * Cancels every active notification carrying this tag, whatever its id. Because each push gets
     * a new id, one scene/content pair may have several notifications.
     */
    fun cancelNotifications(sceneId: JGOSceneId, contentId: JGOContentId?) {
        val tag = buildTag(sceneId, contentId)
        for (id in notificationManager.getActiveNotificationIds(tag)) {
            notificationManager.cancel(tag, id)
        }
    }

    /**
     * Serves as both the PendingIntent request code and the notify id. It is incremented only
     * after a post, so pushes shown in-content do not consume an id.
     */
    var notificationId = 0
    /**
     * Lazy, so the system service is looked up on first use. The helper is chosen by API level 23.
     */
    val notificationManager: NotificationHelper by lazy {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ModernNotificationHelper(it)
            } else {
                LegacyNotificationHelper(it)
            }
        }
    }

    private fun showPush(parsedMessage: PushMessage, message: RemoteMessage) {
        var title = parsedMessage.title
        val text = parsedMessage.message
        val sceneId = parsedMessage.sceneId
        val contentId = parsedMessage.contentId
        val smsKeyword = parsedMessage.smsKeyword
        val imageUrl = parsedMessage.imageUrl

        // Falls back from app_name to jgo_app_name and then to an empty title if neither resource
        // can be read.
        title = if (title.isNullOrBlank()) {
            try {
                context.getString(R.string.app_name)
            } catch (e: Exception) {
                try {
                    context.getString(R.string.jgo_app_name)
                } catch (e: Exception) {
                    ""
                }
            }
        } else {
            title
        }

        val pushMessage = PushMessage(title, text, sceneId, contentId, smsKeyword, imageUrl)
        // When the view model shows the push inside visible content, no system notification, sound
        // or id increment happens.
        if (appViewModel.showPushInContentIfVisible(pushMessage)) {
            return
        }

        // Prefer the host app's MainActivity and fall back to the SDK's own activity
        val launchIntent: Class<*> = try {
            MainActivity::class.java
        } catch (t: ClassNotFoundException) {
            JGOMainActivity::class.java
        }

        val notificationIntent = Intent.makeMainActivity(
            ComponentName(context, launchIntent)
        ).apply {
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK
            // makes the launched activity the root of a fresh task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Carries sceneId, contentId and smsKeyword as query parameters on a "notification"
            // scheme URI. smsKeyword is added only when present.
            data = Uri.Builder()
                .scheme("notification")
                .appendQueryParameter("sceneId", sceneId.value)
                .appendQueryParameter("contentId", contentId?.value)
                .apply {
                    if (smsKeyword !== null) {
                        appendQueryParameter("smsKeyword", smsKeyword)
                    }
                }.build()
        }
        // notificationId is the request code, giving each posted notification its own pending
        // intent.
        // From API 31 (the manifest targets 34) a pending intent must say whether it is mutable.
        val intent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        logger.info("JGOFirebaseMessaging") { "....notificationIntent= $notificationIntent" }

        // The builder is configured here and then finished inside the background block below,
        // which captures it.
        val notificationBuilder = NotificationCompat.Builder(context, "CalrerenChannelId")
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentIntent(intent)
        notificationBuilder.setContentText(text)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setSmallIcon(R.mipmap.jgo_ic_notification)
        // Runs on the background context so the image download does not block the caller.
        executor.launchInBackground {
            // Bridges the callback-based image service into a suspend call. Both success and
            // failure resume exactly once, and a failure resumes with null so the push still posts
            // as text.
            val image = if (imageUrl.isNullOrBlank()) null else suspendCancellableCoroutine<Bitmap?> { continuation ->
                logger.debug("JGOFirebaseMessaging", null) { "Downloading image for notification: $imageUrl" }
                ServiceLocator.shared.imageService.load(null, imageUrl, null) {
                    it.onSuccess { image ->
                        logger.info("JGOFirebaseMessaging") { "Image download succeeded: $imageUrl" }
                        continuation.resume(image)
                    }
                    it.onFailure {
                        logger.error("JGOFirebaseMessaging") { "Image download failed: $imageUrl" }
                        continuation.resume(null)
                    }
                }
            }
            // Without an image the text is made expandable. With an image it is also the collapsed
            // large icon, and bigLargeIcon(null) hides that icon when expanded so the picture is
            // not shown twice.
            if (image == null) {
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            } else {
                notificationBuilder.setLargeIcon(image)
                notificationBuilder.setStyle(
                    // the style's own member apply(NotificationBuilderWithBuilderAccessor) would take the
                    // block, hence run, which gives the style bigLargeIcon returns
                    NotificationCompat.BigPictureStyle().run {
                        bigPicture(image)
                        bigLargeIcon(null as Bitmap?)
                    }
                )
            }
            // Building the notification, playing the sound and posting all happen on the
            // foreground context that the executor supplies.
            withContext(executor.getForegroundContext()) {
                val notification = notificationBuilder.build()
                val sound = message.data["sound"]
                // The "sound" value is opened as an asset path. A missing or empty value skips the
                // custom sound and leaves soundPlayed false.
                val soundPlayed = if (sound != null && sound.isNotEmpty()) {
                    try {
                        // Stops the previous player if it is still playing, then releases it.
                        soundPlayer.player?.let {
                            if (it.isPlaying) {
                                it.stop()
                            }
                            it.release()
                            soundPlayer.player = null
                        }

                        // If setup fails, this player is released and the exception is rethrown,
                        // so the outer catch logs it and returns false. soundPlayer.player is
                        // assigned only after start succeeds.
                        val player = MediaPlayer()
                        try {
                            soundPlayer.context.assets.openFd(sound).use { afd ->
                                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                            }
                            player.prepare()
                            player.setVolume(1f, 1f)
                            player.setOnCompletionListener {
                                it.release()
                                // The shared reference is cleared only if it still points at this
                                // player, so a player started by a later push is not lost when an
                                // older one completes.
                                if (soundPlayer.player === it) {
                                    soundPlayer.player = null
                                }
                            }
                            player.start()
                        } catch (e: Exception) {
                            player.release()
                            throw e
                        }
                        soundPlayer.player = player

                        true
                    } catch (e: Exception) {
                        logger.error("JGOFirebaseMessaging") { "Push sound failed: ${e.message}" }
                        false
                    }
                } else {
                    false
                }

                // Assigning rather than or-ing replaces the flags the builder produced with
                // FLAG_AUTO_CANCEL alone.
                notification.flags = Notification.FLAG_AUTO_CANCEL
                // Default sound is added only when no custom sound played, so the two do not
                // overlap. On Android 8 and later the channel settings govern sound instead.
                if (!soundPlayed) {
                    notification.defaults = notification.defaults or Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS
                }

                logger.debug("JGOFirebaseMessaging", null) { "....soundPlayed Successful? $soundPlayed" }

                notificationManager.notify(
                    buildTag(sceneId, contentId),
                    notificationId,
                    notification
                )

                // Moving to a new id makes the next push post a separate notification with its own
                // PendingIntent instead of replacing this one.
                notificationId++
            }
        }
    }
}
