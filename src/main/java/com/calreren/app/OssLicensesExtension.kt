/*
 * Provides a web bridge whose only action opens the open-source licenses screen. For OSS_LICENSES
 * it returns an action that, when invoked, opens the library list on the main activity. Every
 * other action type, every embed and the share action yield null, and web messages are ignored.
 */
package com.calreren.app

import androidx.annotation.Keep
import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.actiondata.ActionType
import com.calreren.sdk.actiondata.InvokingAction
import com.calreren.sdk.box.JGOEmbedBox.EmbedType
import com.calreren.sdk.infra.AndroidExtensionContext
import com.calreren.sdk.infra.WebBridge
import com.mikepenz.aboutlibraries.LibsBuilder

@Keep
class OssLicensesExtension(private val context: AndroidExtensionContext): WebBridge {
    override fun getAction(params: ActionData): Action? = when(params.actionType) {
        ActionType.OSS_LICENSES -> InvokingAction {
            context.activityInteractor.runOnMainActivity {
                LibsBuilder()
                    .withActivityTitle("Open-source Licenses")
                    .withEdgeToEdge(true)
                    .withVersionShown(false)
                    .start(this)
            }
        }
        else -> null
    }

    override suspend fun getEmbed(type: EmbedType): Any? = null

    override fun getShareAction(): Nothing? = null

    override fun onWebMessage(message: Map<*, *>) {}
}
