// Stand-in for the Facebook SDK's core types (facebook-core; sign-in and sharing run on Facebook's
// servers, which this machine does not reach): the callback a Facebook dialog answers, its error and
// the callback manager an activity keeps for the dialogs' results. Only what the app calls.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)

interface CallbackManager {
    object Factory {
        fun create(): CallbackManager = object : CallbackManager {}
    }
}
