package com.calreren.sdk.ui

import android.app.AlertDialog
import com.calreren.sdk.android.ui.AndroidRenderContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** A message with an OK button; it completes when the user dismisses it. */
data class MessageDialog(val message: String, val title: String? = null) : UiAction() {
    override suspend fun render(context: RenderContext): Any? = suspendCancellableCoroutine { continuation ->
        AlertDialog.Builder((context as AndroidRenderContext).activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { if (continuation.isActive) continuation.resume(Unit) }
            .show()
    }
}

/** The system settings' name for a message dialog. */
typealias DialogMessage = MessageDialog
