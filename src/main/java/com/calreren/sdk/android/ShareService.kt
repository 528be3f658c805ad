package com.calreren.sdk.android

import com.calreren.sdk.actiondata.ActionContext

/** Shares content and connects to Facebook (JGOAndroidSocial on Android). */
interface ShareService {
    /** What SHARE shares; any part may be missing. */
    data class ShareData(
        val url: String?,
        val subject: String?,
        val message: String?,
        val twitterText: String?,
        val imageUrl: String?,
    )

    suspend fun share(shareData: ShareData, actionContext: ActionContext)

    fun loginWithFacebook()
}
