/*
 * Turns a suspending block into an Action run with its context.
 */
package com.calreren.sdk.actiondata

internal class InvokingAction(
    private val block: suspend (ActionContext) -> Unit
) : Action {
    override suspend fun perform(
        context: ActionContext,
    ) {
        block(context)
    }
}
