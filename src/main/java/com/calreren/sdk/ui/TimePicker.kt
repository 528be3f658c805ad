/*
 * Shows a time picker as a suspending UI action and either resumes with the chosen time or cancels
 * the awaiting coroutine when the user backs out. SPINNER mode uses the platform TimePickerDialog
 * with the spinner theme and reports through TimePickerContinuation. Other modes use a Material
 * picker with keyboard or clock input. Both start from the hour and minute of selectedDate and
 * show a 12-hour clock.
 */
package com.calreren.sdk.ui

import android.app.TimePickerDialog
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.calreren.sdk.R
import com.calreren.sdk.android.ui.AndroidRenderContext
import com.calreren.sdk.android.ui.TimePickerContinuation
import com.calreren.sdk.util.JGOTime
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

data class TimePicker(
    val title: String?,
    val selectedDate: JGOTime,
    val inputMode: JGODatePickerMode,
    val timePickerConfig: TimePickerConfiguration,
) : UiAction() {
    override suspend fun render(context: RenderContext): Any? {
        val androidContext = context as AndroidRenderContext
        return suspendCancellableCoroutine { k ->
            // SPINNER uses the platform dialog, other modes the Material picker
            if (inputMode == JGODatePickerMode.SPINNER) {
                val dialog = TimePickerDialog(
                    androidContext.activity,
                    R.style.SpinnerDialogTheme,
                    TimePickerContinuation(k),
                    selectedDate.hour,
                    selectedDate.minute,
                    false,
                )
                // Cancelling the dialog cancels the continuation, so the awaiting coroutine gets a
                // CancellationException instead of waiting forever.
                dialog.setOnCancelListener { k.cancel() }
                dialog.show()
            } else {
                val picker = MaterialTimePicker.Builder()
                    .setTitleText(title)
                    .setInputMode(if (inputMode == JGODatePickerMode.TEXT) MaterialTimePicker.INPUT_MODE_KEYBOARD else MaterialTimePicker.INPUT_MODE_CLOCK)
                    .setHour(selectedDate.hour)
                    .setMinute(selectedDate.minute)
                    .setTimeFormat(TimeFormat.CLOCK_12H)
                    .build()
                picker.addOnPositiveButtonClickListener {
                    // The result holds only hour and minute; second and millisecond are 0.
                    k.resume(JGOTime(picker.hour, picker.minute, 0, 0))
                }
                // The dismiss listener also runs after a positive click. The isActive check stops
                // it from cancelling a coroutine that has already resumed.
                picker.addOnDismissListener { if (k.isActive) k.cancel() }
                // showNow commits the picker fragment at once rather than scheduling it.
                picker.showNow(androidContext.activity.supportFragmentManager, null)
            }
        }
    }
}
