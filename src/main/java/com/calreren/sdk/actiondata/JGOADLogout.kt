package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.sceneDataOf
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.MessageDialog

/**
 * Both arguments are optional. Without params there is no alert and no navigation, and resetVars
 * is false, so only the reporting and resets run.
 */
class JGOADLogout(
    private val params: ActionParams? = null,
    private var reason: String? = null
) : Action {

    override suspend fun perform(ctx: ActionContext) {
        val reason = reason ?: "logging out"
        ctx.reports.logInfo(JGOReportEventType.LOGOUT, reason)

        // Parameter slots: 0 scene id, 1 content id, 2 transition code, 3 alert message.
        val transition = JGOTransition.fromString(params?.let { it.valueAt(2).asString() })
        // Null when slot 0 is missing or fails JGOSceneTemplate.isValidSceneId. That also makes resetVars
        // false below.
        val destination = params?.let { p ->
            p.valueAt(0).asSceneId()
                ?.takeIf { JGOSceneTemplate.isValidSceneId(it) }
                ?.let { sceneId -> sceneDataOf(sceneId, p.valueAt(1).asContentId(), transition) }
        }
        val alertMessage = params?.let { it.valueAt(3).asString() }
        if (!alertMessage.isNullOrBlank()) {
            // Shown without waiting for the user, so the reset goes on under it.
            ctx.executor.launchInBackground { ctx.dialogs.await(MessageDialog(alertMessage)) }
        }
        // True only when a valid destination exists. This one flag is passed to every reset that
        // follows.
        val resetVars = destination != null

        // Reset the session: the user, the named variables and what the server gave.
        ctx.session.logout(resetVars)

        // A valid destination alone is not enough. Without an active screen the session is still
        // reset, but nothing navigates.
        if (destination != null && ctx.activityInteractor.mainActivity != null) {
            ctx.logger.info("JGOADLogout", null) { "Navigating to: $destination" }
            ctx.sceneStack.push(
                destination,
                ctx,
                params?.causeType ?: JGOCauseType.CT_UNKNOWN,
                params?.box
            )
        }
    }

    override fun toString(): String = "LOGOUT>"
}
