// Stand-in for facebook-share's ShareDialog (Facebook sharing runs on Facebook's servers, which this
// machine does not reach, and no user is logged in to Facebook here): it keeps the content it is
// asked to show and answers its callback that the share was cancelled, as nothing is posted.
package com.facebook.share.widget

import android.app.Activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

class ShareDialog(activity: Activity) {
    private var callback: FacebookCallback<Sharer.Result>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>) {
        this.callback = callback
    }

    fun show(content: ShareLinkContent) {
        shown += content
        callback?.onCancel()
    }

    companion object {
        /** The content of each share dialog shown, in order. */
        val shown = mutableListOf<ShareLinkContent>()
    }
}
