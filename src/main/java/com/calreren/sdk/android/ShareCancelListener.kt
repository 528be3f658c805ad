/*
 * Resumes the share-dialog coroutine with CANCEL when the dialog is cancelled, so share() returns
 * without logging anything.
 */
package com.calreren.sdk.android

import android.content.DialogInterface
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ShareCancelListener(
    private val continuation: Continuation<JGOAndroidSocial.JGOSocialShareItem>
): DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        continuation.resume(JGOAndroidSocial.JGOSocialShareItem.CANCEL)
    }
}
