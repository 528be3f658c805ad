/*
 * Shows a yes/no dialog and suspends until the user answers: the confirm button yields true, while
 * deny or any dismissal yields false.
 */
package com.calreren.sdk.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calreren.sdk.android.ui.AndroidRenderContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

public data class Confirm(
    val message: String,
    val confirmBtn: String,
    val denyBtn: String,
    val title: String?
) : UiAction() {
    /**
     * Defaults to "View" and "Close" buttons with no title.
     */
    public constructor(message: String) : this(message, "View", "Close", null)

    /**
     * A blank message or blank button label throws IllegalArgumentException at construction.
     */
    init {
        require(message.isNotBlank())
        require(confirmBtn.isNotBlank())
        require(denyBtn.isNotBlank())
    }

    public override suspend fun render(context: RenderContext): Boolean {
        val androidContext = context as AndroidRenderContext
        // Pressing a button also dismisses the dialog, so each listener checks isActive and only
        // the first of them resumes the coroutine.
        val result = suspendCancellableCoroutine<Boolean> { continuation ->
            val dialog = MaterialAlertDialogBuilder(androidContext.activity)
                .setTitle(title ?: "")
                .setMessage(message)
                .setOnDismissListener { if (continuation.isActive) continuation.resume(false) }
                .setPositiveButton(confirmBtn) { _, _ -> if (continuation.isActive) continuation.resume(true) }
                .setNegativeButton(denyBtn) { _, _ -> if (continuation.isActive) continuation.resume(false) }
                .create()
            // Touches outside the dialog are ignored, so the answer comes from a button or another
            // kind of dismissal.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
        return result
    }
}
