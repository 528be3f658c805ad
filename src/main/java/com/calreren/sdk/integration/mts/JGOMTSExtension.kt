package com.calreren.sdk.integration.mts

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.box.JGOEmbedBox.EmbedType
import com.calreren.sdk.infra.WebBridge
import com.calreren.sdk.integration.igt.IgtActionWrapper

/** The MTS (IGT) integration as an extension of the app: its action MTS_DISCONNECT ends the session. */
class JGOMTSExtension(private val adapter: JGOMTSAdapter) : WebBridge {
    override fun getAction(actionData: ActionData): Action? =
        if (actionData.actionType == JGOActionType.MTS_DISCONNECT) IgtActionWrapper(this, actionData, 1) else null

    override suspend fun getEmbed(type: EmbedType): Any? = null

    override fun getShareAction(): Nothing? = null

    override fun onWebMessage(message: Map<*, *>) {}

    companion object {
        /** Ends the MTS session with the event code [code]. */
        @JvmStatic
        fun disconnect(extension: JGOMTSExtension, code: Int?) = extension.adapter.disconnect(code)
    }
}
