package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.report.JGOReportEventType
import conversions.asContentId
import conversions.asSceneId
import conversions.asString
import navigation.Destination
import ui.DialogHandle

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
        ctx.reports.report(JGOReportEventType.LOGOUT, reason)

        // Parameter slots: 0 scene id, 1 content id, 2 transition code, 3 alert message.
        val transition = JGOTransition.findByCode(params?.let { it.valueAt(2).asString() })
        // Null when slot 0 is missing or fails JGOSceneTemplate.isValid. That also makes resetVars
        // false below.
        val destination = params?.let { p ->
            p.valueAt(0).asSceneId()
                ?.takeIf { JGOSceneTemplate.isValid(it) }
                ?.let { sceneId -> Destination(sceneId, p.valueAt(1).asContentId(), transition) }
        }
        val alertMessage = params?.let { it.valueAt(3).asString() }
        if (!alertMessage.isNullOrBlank()) {
            ctx.dialogs.events.post(DialogHandle.Message(alertMessage, DialogHandle.Message.Kind.Default))
        }
        // True only when a valid destination exists. This one flag is passed to every reset that
        // follows.
        val resetVars = destination != null

        // Reset session properties
        val session = ctx.session
        session.account.reset()
        session.account.setValue(null)
        session.state.reset(resetVars)

        // Reset certain variables
        session.variables.find("accountnumber")?.setValue(null, resetVars)
        session.variables.find("patronId")?.setValue(null, resetVars)
        session.variables.find("property")?.setValue(null, resetVars)
        session.variables.find("in_fences")?.setValue(null, resetVars)
        session.variables.find("beacon_regions")?.setValue(null, resetVars)
        session.variables.find("in_beacon")?.setValue(null, resetVars)

        val variables = session.variables
        // The lock is held for the whole loop so byName is not iterated while another holder of
        // the lock changes it.
        variables.lock.lock()
        try {
            for ((_, variable) in variables.byName) {
                variable.resetOnLogout(resetVars)
            }
        } finally {
            variables.lock.unlock()
        }

        session.persistedVariables.reset(resetVars)

        // A valid destination alone is not enough. Without an active screen the session is still
        // reset, but nothing navigates.
        if (destination != null && ctx.settings.activeScreen != null) {
            ctx.logger.info("JGOADLogout", null) { "Navigating to: $destination" }
            ctx.navigator.navigate(
                destination,
                ctx,
                params?.rawType ?: JGOCauseType.CT_UNKNOWN,
                params?.box
            )
        }
    }

    override fun toString(): String = "LOGOUT>"
}
