package com.calreren.sdk.android

import android.app.Activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import java.util.WeakHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes the share once the Facebook share dialog is done, posted, cancelled or failed alike. */
class FacebookShareCallback(
    private val continuation: Continuation<Unit>
) : FacebookCallback<Sharer.Result> {
    override fun onSuccess(result: Sharer.Result) = continuation.resume(Unit)

    override fun onCancel() = continuation.resume(Unit)

    override fun onError(error: FacebookException) = continuation.resume(Unit)
}

private val fbCallbackManagers = WeakHashMap<Activity, CallbackManager>()

/** The activity's Facebook callback manager (one per activity), which gets the dialogs' results. */
fun Activity.getFbCallbackManager(): CallbackManager =
    synchronized(fbCallbackManagers) { fbCallbackManagers.getOrPut(this) { CallbackManager.Factory.create() } }
