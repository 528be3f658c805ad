/*
 * Abstract WebBridge whose overrides are all no-ops: there is no embed, no action and no share
 * action, and web messages are ignored.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.box.JGOEmbedBox
import com.calreren.sdk.infra.WebBridge
import ta.e_2

internal actual abstract class JGOBeaconsExtension : WebBridge {
    override suspend fun getEmbed(type: JGOEmbedBox.EmbedType): Any? = null
    override fun getAction(params: ActionData): Action? = null
    override val shareAction: e_2? = null
    override fun onWebMessage(map: Map<*, *>) {}

    companion object
}
