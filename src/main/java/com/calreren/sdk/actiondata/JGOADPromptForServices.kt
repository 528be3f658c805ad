/*
 * Requests every permission named in slot 0, split on commas without trimming. A missing slot 0
 * requests nothing.
 */
package com.calreren.sdk.actiondata

class JGOADPromptForServices(val params: ActionParams) : Action {
    override suspend fun perform(ctx: ActionContext) {
        val perms = params.valueAt(0).asString()?.split(",")
        if (perms != null) {
            ctx.permissions.requestAll(perms)
        }
    }

    override fun toString(): String {
        return JGOActionType.PROMPT_FOR_SERVICES.name + ">" + params.valueAt(0)
    }
}
