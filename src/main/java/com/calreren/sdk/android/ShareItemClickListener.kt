/*
 * Maps a tapped dialog row back to a share entry by position and resumes the waiting share()
 * coroutine with it. Row order must follow enum declaration order.
 */
package com.calreren.sdk.android

import android.content.DialogInterface
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ShareItemClickListener(
    private val continuation: Continuation<JGOAndroidSocial.JGOSocialShareItem>
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        continuation.resume(JGOAndroidSocial.JGOSocialShareItem.values()[which])
    }
}
