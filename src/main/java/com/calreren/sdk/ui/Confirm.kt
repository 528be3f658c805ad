package com.calreren.sdk.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calreren.sdk.android.ui.AndroidRenderContext
import com.calreren.sdk.android.ui.ResumeOnButton
import com.calreren.sdk.android.ui.ResumeOnDismiss
import kotlinx.coroutines.suspendCancellableCoroutine

public data class Confirm(
    val message: String,
    val confirmBtn: String,
    val denyBtn: String,
    val title: String?
) : UiAction() {
    /**
     * Shorthand for a confirm with "View" and "Close" buttons and no title.
     */
    public constructor(message: String) : this(message, "View", "Close", null)

    /**
     * Blank message or button labels throw IllegalArgumentException at construction; a null title
     * shows as an empty title.
     */
    init {
        require(message.isNotBlank())
        require(confirmBtn.isNotBlank())
        require(denyBtn.isNotBlank())
    }

    public override suspend fun show(context: RenderContext): Boolean {
        val androidContext = context as AndroidRenderContext
        // Suspends until a button or dismiss listener resumes the continuation with the Boolean
        // result.
        val result = suspendCancellableCoroutine<Boolean> { continuation ->
            val dialog = MaterialAlertDialogBuilder(androidContext.activity)
                .setTitle(title ?: "")
                .setMessage(message)
                .setOnDismissListener(ResumeOnDismiss(androidContext, continuation, 0))
                .setPositiveButton(confirmBtn, ResumeOnButton(0, continuation))
                .setNegativeButton(denyBtn, ResumeOnButton(1, continuation))
                .create()
            // Touching outside must not close the dialog, so a result arrives only through a
            // button or dismissal.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
        return result
    }
}
