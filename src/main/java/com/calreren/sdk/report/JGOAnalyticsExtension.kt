package com.calreren.sdk.report

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.box.JGOEmbedBox
import com.calreren.sdk.infra.ShareAction
import com.calreren.sdk.infra.WebBridge

/**
 * Base for analytics bridges. Every WebBridge hook is final and returns nothing, so subclasses
 * cannot handle messages, actions, shares or embeds.
 */
abstract class JGOAnalyticsExtension : WebBridge {
    final override fun onWebMessage(map: Map<*, *>) {
        // do nothing
    }

    final override fun getAction(params: ActionData): Action? {
        // similar to onWebMessage - nothing to do here
        return null
    }

    final override fun getShareAction(): ShareAction? {
        // similar to onWebMessage - nothing to do here
        return null
    }

    final override suspend fun getEmbed(type: JGOEmbedBox.EmbedType): JGOEmbedProvider? {
        // similar to onWebMessage - nothing to do here
        return null
    }
}
