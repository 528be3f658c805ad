/*
 * Shows a dialog holding a DateTimePickerView and suspends until OK returns the picked date and
 * time; Cancel or any other dismissal cancels the waiting coroutine instead.
 */
package com.calreren.sdk.ui

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.calreren.sdk.android.ui.AndroidRenderContext
import com.calreren.sdk.android.ui.view.DateTimePickerView
import com.calreren.sdk.util.DateTime
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

public data class DateTimePicker(
    val title: String?,
    val selectedDate: DateTime,
    val start: DateTime,
    val end: DateTime,
    val inputMode: JGODatePickerMode,
    val timePickerConfig: TimePickerConfiguration
) : UiAction() {

    public override suspend fun render(context: RenderContext): DateTime {
        val androidContext = context as AndroidRenderContext
        val result = suspendCancellableCoroutine<DateTime> { continuation ->
            val v = DateTimePickerView(androidContext.activity, selectedDate, start, end, inputMode)
            // Full width with height taken from the content, so the picker fills the dialog
            // horizontally.
            v.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // Cancel has no handler of its own, so it ends in the dismiss listener, which cancels
            // the caller; after OK resumes, isActive is false and that dismissal does nothing.
            val dialog = AlertDialog.Builder(androidContext.activity)
                .setTitle(title)
                .setView(v)
                .setOnDismissListener { if (continuation.isActive) continuation.cancel() }
                .setPositiveButton("OK") { _, _ -> continuation.resume(v.selectedDateTime) }
                .setNegativeButton("Cancel", null)
                .create()
            // If the caller is cancelled first, the dialog is closed rather than left on screen.
            continuation.invokeOnCancellation { dialog.dismiss() }
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
        return result
    }
}
