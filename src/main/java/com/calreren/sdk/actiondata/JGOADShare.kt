package com.calreren.sdk.actiondata

import com.calreren.sdk.android.ShareService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JGOADShare(
    private val params: JGOActionParams
) : JGOAction {
    override suspend fun perform(context: JGOActionContext) {
        // Sharing runs on the IO dispatcher; perform suspends until it returns.
        withContext(Dispatchers.IO) {
            context.shareService.share(buildParams(), context)
        }
    }

    private fun buildParams() =
        ShareService.ShareData(
            imageUrl = params.property(0).asString(),
            twitterText = params.property(1).asString(),
            message = params.property(2).asString(),
            subject = params.property(3).asString(),
            url = params.property(4).asString()
        )

    /**
     * Reads all five properties again each time.
     */
    override fun toString(): String = "SHARE>${buildParams()}"
}
