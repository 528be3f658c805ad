/*
 * Base for inspector extensions whose bridge hooks do nothing: getAction, getShareAction and
 * getEmbed return null, and web messages are dropped.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.box.JGOEmbedBox
import com.calreren.sdk.infra.WebBridge

abstract class JGORemoteInspectorExtension : WebBridge, InspectorExtension {
    /**
     * Marked final, so subclasses cannot override these hooks.
     */
    final override fun getAction(params: ActionData): Action? {
        return null
    }

    final override fun getShareAction(): ta.e_2? {
        return null
    }

    final override suspend fun getEmbed(type: JGOEmbedBox.EmbedType?): Any? {
        return null
    }

    final override fun onWebMessage(message: Map<*, *>?) {
    }
}
