// Stand-in for Facebook login (facebook-login's LoginManager; sign-in runs on Facebook's servers,
// which this machine does not reach). It keeps each login request (the activity and the read
// permissions asked for) and signs no one in: no user is ever logged in to Facebook here.
package com.facebook.login

import android.app.Activity

class LoginManager private constructor() {
    /** A login asked for: from [activity], for [permissions]. */
    data class Request(val activity: Activity, val permissions: List<String>)

    /** The logins asked for, in order. */
    val requests = mutableListOf<Request>()

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        requests += Request(activity, permissions.toList())
    }

    companion object {
        private val instance = LoginManager()

        fun getInstance(): LoginManager = instance
    }
}
