/*
 * Shows a single-choice list and suspends until the user answers: a tap resumes with the tapped
 * index, while dismissing without a pick cancels the waiting caller.
 */
package com.calreren.sdk.ui

import android.app.AlertDialog
import com.calreren.sdk.android.ui.AndroidRenderContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** A list to pick one item from (LIST_PICKER): gives the index picked; dismissed, it is cancelled. */
data class SelectDialog(val items: List<String>, val selected: Int?, val title: String?) : UiAction() {
    /**
     * A null selection becomes -1, which preselects no item.
     */
    override suspend fun render(context: RenderContext): Any? = suspendCancellableCoroutine { continuation ->
        AlertDialog.Builder((context as AndroidRenderContext).activity)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), selected ?: -1) { dialog, which ->
                continuation.resume(which)
                // After the resume, the dismiss listener's isActive check is false, so the
                // dismissal does not cancel an answered pick.
                dialog.dismiss()
            }
            .setOnDismissListener { if (continuation.isActive) continuation.cancel() }
            .show()
    }
}
