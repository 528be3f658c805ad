/*
 * Shares content through the context's share service, building the share data from five string
 * properties of the action params, indexes 0 to 4 in order: image URL, Twitter text, message,
 * subject and URL.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.android.ShareService
import kotlinx.coroutines.withContext

class JGOADShare(
    private val params: JGOActionParams
) : JGOAction {
    override suspend fun perform(context: JGOActionContext) {
        // Sharing starts on the main thread, where its picker dialog shows; perform suspends until it returns.
        withContext(context.executor.mainDispatcher) {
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
     * Reads all five properties again to describe the action.
     */
    override fun toString(): String = "SHARE>${buildParams()}"
}
