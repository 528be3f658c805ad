/*
 * Shows the given text as a toast through the action context's dialogs and suspends until that
 * await returns.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ui.ToastDialog
import com.calreren.sdk.ui.UpTo

internal class ShowMessageBlock(
    private val context: ActionContext,
    private val formMsg: String,
    private val duration: Int
) {
    suspend operator fun invoke() {
        // The duration is passed on unchanged, wrapped in UpTo.
        context.dialogs.await(ToastDialog(formMsg, UpTo(duration)))
    }
}
