/*
 * Implements ShareService for Android with a Facebook login and a multi-channel share flow.
 * share() sends a bare link straight to the system chooser. Otherwise it suspends on a dialog
 * listing the JGOSocialShareItem entries until ShareItemClickListener or ShareCancelListener
 * resumes it. It then logs the chosen channel and launches a Facebook share dialog, a Twitter web
 * intent, an email intent or an SMS intent. The email path downloads and caches the image on the
 * IO dispatcher, then starts the activity on the action context's main dispatcher.
 */
package com.calreren.sdk.android

import com.calreren.sdk.actiondata.ActionContext
import android.annotation.TargetApi
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.facebook.login.LoginManager
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.network.Http
import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.calreren.sdk.infra.ActivityInteractor
import com.calreren.sdk.network.UrlResolver

@Suppress("HasPlatformType")
class JGOAndroidSocial(
    private val logger: AppLogger,
    private val appContext: Application,
    private val activityInteractor: ActivityInteractor,
    private val reports: JGOReports,
    private val idProvider: IdProvider,
    private val urlResolver: UrlResolver,
    private val http: Http
) : ShareService {
    /**
     * Built from values(), so its order is the enum declaration order; ShareItemClickListener
     * relies on this to map a tapped position back to an entry.
     */
    private val shareItems = JGOSocialShareItem.values()

    /**
     * Each entry carries the display label returned by toString. CANCEL is also the value the
     * dialog reports when it is dismissed.
     */
    enum class JGOSocialShareItem(val text: String) {
        FACEBOOK("Facebook"),
        TWITTER("Twitter"),
        EMAIL("Email"),
        SMS("SMS Text Message"),
        CANCEL("Cancel");

        override fun toString(): String = text
    }

    companion object {
        private const val SHARE_TITLE = "Share"
    }

    /**
     * Serves as the Facebook content URL when no image resolves, and is appended to every tweet.
     */
    private fun getStoreUrl(): String {
        return "https://store.example/a/${idProvider.appId()}/store"
    }

    /**
     * The !! throws if the interactor has no current activity, so this must be called while an
     * activity is attached.
     */
    override fun loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(
            activityInteractor.activity!!,
            listOf("public_profile", "user_friends", "email")
        )
    }

    override suspend fun share(
        shareData: ShareService.ShareData,
        actionContext: ActionContext
    ) {
        val linkUrl = shareData.url
        // Null and whitespace-only fields count as absent.
        val isJustAUrl = shareData.subject.isNullOrBlank() &&
            shareData.message.isNullOrBlank() &&
            shareData.twitterText.isNullOrBlank() &&
            shareData.imageUrl.isNullOrBlank()
        // A link with nothing else skips the picker and is logged under the plain SHARE event
        // rather than a per-channel one.
        if (isJustAUrl && linkUrl != null) {
            reports.logInfo(JGOReportEventType.SHARE, linkUrl)
            val sendIntent: Intent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, linkUrl)
            sendIntent.type = "text/plain"
            val shareIntent = Intent.createChooser(sendIntent, SHARE_TITLE)
            activityInteractor.startActivity(shareIntent)
            return
        }

        // Nulls become empty fields, so subject "Hi", no message and url "u" give "Hi;;u".
        val logText = "${shareData.subject ?: ""};${shareData.message ?: ""};${shareData.url ?: ""}"
        // Suspends until one of the two listeners resumes the continuation with the chosen entry.
        val selected = suspendCoroutine<JGOSocialShareItem> { continuation ->
            val builder = MaterialAlertDialogBuilder(activityInteractor.activity!!)
                .setTitle("Share")
                .setOnCancelListener(ShareCancelListener(continuation))
                .setAdapter(
                    ShareItemAdapter(activityInteractor.activity!!, shareItems),
                    ShareItemClickListener(continuation)
                )
            builder.show()
        }

        val reportEvent = when (selected) {
            JGOSocialShareItem.FACEBOOK -> JGOReportEventType.SHARE_FACEBOOK
            JGOSocialShareItem.TWITTER -> JGOReportEventType.SHARE_TWITTER
            JGOSocialShareItem.EMAIL -> JGOReportEventType.SHARE_EMAIL
            JGOSocialShareItem.SMS -> JGOReportEventType.SHARE_SMS
            // Cancelling returns before anything is logged or launched.
            JGOSocialShareItem.CANCEL -> return
        }
        reports.logInfo(reportEvent, logText)

        when (selected) {
            JGOSocialShareItem.FACEBOOK -> {
                val shareTitle = shareData.message
                val shareImage = shareData.imageUrl
                // A null image URL stays null, so setContentUrl below falls back to the store
                // page.
                val imageUrl = shareImage?.let { urlResolver.resolve(it) }
                val storeUri = Uri.parse(getStoreUrl())
                val content = ShareLinkContent.Builder()
                    .setQuote(if (!shareTitle.isNullOrEmpty()) shareTitle else "")
                    .setRef("ref")
                    .setContentUrl(
                        if (!imageUrl.isNullOrEmpty()) Uri.parse(imageUrl) else storeUri
                    ).build()
                val activity = activityInteractor.activity
                if (activity != null) {
                    // Waits for the Facebook share result through FacebookShareCallback. If there
                    // is no activity, the Facebook share is skipped without any error.
                    suspendCoroutine<Unit> { continuation ->
                        ShareDialog(activity).apply {
                            registerCallback(
                                activity.getFbCallbackManager(),
                                FacebookShareCallback(continuation)
                            )
                        }.show(content)
                    }
                }
            }

            JGOSocialShareItem.TWITTER -> {
                val uriBuilder = Uri.parse("https://www.twitter.com/intent/tweet")
                    .buildUpon()
                var storeUrl = getStoreUrl()

                // twitterText wins over subject; if both are null the text is empty and becomes
                // just the store link.
                var title = shareData.twitterText ?: shareData.subject ?: ""
                title = title.trim()

                if (title.isNotEmpty()) {
                    // Keep the tweet within 140 characters including the store link.
                    val charsAvailable = 140 - (storeUrl.length + 1)
                    // With a 40-character store URL, charsAvailable is 99. A 120-character title
                    // is cut to 96 characters, then gets "..." and a newline, so 96+3+1+40 = 140.
                    title = if (title.length > charsAvailable) {
                        "${title.substring(0, 140 - (storeUrl.length + 4)).trim()}...\n$storeUrl"
                    } else {
                        "$title\n$storeUrl"
                    }
                } else {
                    // A blank title tweets only the store link.
                    title = storeUrl
                }

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uriBuilder.appendQueryParameter("text", title).build()
                activityInteractor.startActivity(intent)
            }

            JGOSocialShareItem.EMAIL -> {
                doShareEmail(shareData, actionContext)
            }

            JGOSocialShareItem.SMS -> {
                val pm = appContext.packageManager
                // On devices without telephony the SMS choice does nothing beyond the report
                // already logged.
                if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    val subject = shareData.subject
                    val content = shareData.message

                    // Subject "Hi" with message "Try it" gives "Hi;Try it". A null subject
                    // contributes nothing, not even the separator.
                    var data = ""
                    if (null != subject) {
                        data += "$subject;"
                    }
                    if (null != content) {
                        data += content
                    }

                    try {
                        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        // An empty body is left out, so the SMS app opens with no prefilled text.
                        if (data.isNotEmpty()) {
                            smsIntent.putExtra("sms_body", data)
                        }
                        activityInteractor.startActivity(smsIntent)
                    } catch (e: ActivityNotFoundException) {
                        // Missing SMS handlers are reported instead of crashing the share.
                        reports.logError(JGOReportEventType.SMS, e.message)
                    }
                }
            }

            JGOSocialShareItem.CANCEL -> {
            }
        }
    }

    /**
     * Returns a content URI for a cached copy of the image, or null when there is no URL, the
     * download fails with JGONetworkError, or writing fails.
     */
    private suspend fun downloadAndCacheImageForSharing(url: String?): Uri? {
        if (url.isNullOrBlank()) {
            return null
        }
        val file = try {
            http.downloadBytes(url, true)
        } catch (e: JGONetworkError) {
            return null
        }

        // The file name comes from sniffing the bytes. PNG data gives image/png, then "png", then
        // "image.png". Unrecognised data falls back to "image" with no extension.
        val extension = ByteArrayInputStream(file).use {
            URLConnection.guessContentTypeFromStream(it)?.let { type ->
                MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
            }?.let { ext ->
                "image.$ext"
            }
        } ?: "image"

        return try {
            val cacheDir = appContext.cacheDir
            val shareDir = File(cacheDir, "share")
            // Every share writes to the same path under cache/share, so a new image replaces the
            // previous one.
            val destination = File(shareDir, extension)
            // Creates the parent directories, then removes whatever sits at the target path.
            destination.mkdirs()
            destination.delete()
            FileOutputStream(destination).use {
                it.write(file)
            }
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws, which is caught and logged below.
            FileProvider.getUriForFile(appContext, appContext.packageName + ".calrerenfileprovider", destination)
        } catch (e: IOException) {
            null
        } catch (t: Throwable) {
            logger.error("JGOAndroidSocial", t) { "caching the shared image failed" }
            null
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private suspend fun doShareEmail(
        shareData: ShareService.ShareData,
        actionContext: ActionContext
    ) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "message/rfc822"
        // If no app handles message/rfc822, the type falls back to text/plain so the chooser still
        // finds targets.
        if (null == shareIntent.resolveActivity(appContext.packageManager)) {
            shareIntent.type = "text/plain"
        }

        shareIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("text/plain", "text/html"))

        val subject = shareData.subject
        if (!subject.isNullOrEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        // Each newline becomes a paragraph tag, so "a\nb" is sent as "a<p>b" inside the body.
        val text =
            "<!DOCTYPE html><html><body>${(shareData.message ?: "").replace("\n", "<p>")}</body></html>"
        // EXTRA_TEXT carries the styled text parsed from the HTML, while EXTRA_HTML_TEXT below
        // carries the raw markup for apps that read it.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(text)
            }
        )
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, text)

        // The download runs on the IO dispatcher. A cached image is attached with a read grant so
        // the receiving app can open the provider URI.
        withContext(Dispatchers.IO) {
            downloadAndCacheImageForSharing(shareData.imageUrl)
        }?.let { imageUri ->
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // The intent is launched on the executor's main dispatcher, because the download above may
        // have moved work off it.
        withContext(actionContext.executor.mainDispatcher) {
            activityInteractor.startActivity(shareIntent)
        }
    }
}
