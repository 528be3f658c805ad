package com.calreren.sdk.actiondata

import e8.asString
import kotlinx.coroutines.withContext
import nb.JGOAction
import nb.JGOActionContext
import nb.JGOActionParams
import xb.JGOShareService

class JGOADShare(
    private val params: JGOActionParams
) : JGOAction {
    override suspend fun perform(context: JGOActionContext) {
        // Sharing runs on the IO dispatcher; perform suspends until it returns.
        withContext(context.dispatchers.ioContext()) {
            context.shareService.share(buildParams(), context)
        }
    }

    private fun buildParams() =
        JGOShareService.Params(
            imagePath = params.property(0).asString(),
            mediaType = params.property(1).asString(),
            dataBody = params.property(2).asString(),
            dataSubject = params.property(3).asString(),
            dataUrl = params.property(4).asString()
        )

    /**
     * Reads all five properties again each time.
     */
    override fun toString(): String = "SHARE>${buildParams()}"
}
