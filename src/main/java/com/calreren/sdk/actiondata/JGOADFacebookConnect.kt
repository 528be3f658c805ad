/*
 * Starts a Facebook login through the context's share service on the main dispatcher, and names
 * itself by its action type.
 */
package com.calreren.sdk.actiondata

import kotlinx.coroutines.withContext

public class JGOADFacebookConnect : Action {
    override suspend fun perform(context: ActionContext) {
        withContext(context.executor.mainDispatcher) {
            context.shareService.loginWithFacebook()
        }
    }

    override fun toString(): String = JGOActionType.FACEBOOK_CONNECT.name
}
