package com.calreren.sdk.android.ui

import android.app.DatePickerDialog
import androidx.appcompat.app.AppCompatActivity
import com.calreren.sdk.R
import com.calreren.sdk.ui.JGODatePickerMode
import com.calreren.sdk.ui.RenderContext
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGODate
import com.calreren.sdk.util.JGOTime
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.toDateTime
import com.calreren.sdk.util.toTimestamp
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.TimeZone
import kotlin.coroutines.resume

/** The main screen as the dialogs see it: the activity they are shown over. */
interface AndroidRenderContext : RenderContext {
    val activity: AppCompatActivity

    /**
     * Asks for a date from [start] to [end], starting at [date]: SPINNER shows the platform dialog
     * with spinners, the other modes the Material picker on its calendar (TEXT: keyboard entry),
     * as the time picker does. Dismissed without a date, it is cancelled.
     */
    suspend fun showDatePicker(title: String?, date: JGODate, start: JGODate, end: JGODate, mode: JGODatePickerMode): JGODate =
        suspendCancellableCoroutine { k ->
            if (mode == JGODatePickerMode.SPINNER) {
                val zone = TimeZone.currentSystemDefault()
                val dialog = DatePickerDialog(activity, R.style.SpinnerDialogTheme, DatePickerContinuation(k), date.year, date.month - 1, date.day)
                dialog.setTitle(title)
                dialog.datePicker.minDate = DateTime(start, JGOTime.midnight).toTimestamp(zone).millis
                dialog.datePicker.maxDate = DateTime(end, JGOTime.endOfDay).toTimestamp(zone).millis
                dialog.setOnCancelListener { k.cancel() }
                dialog.show()
            } else {
                // The Material picker counts days as midnight UTC.
                fun JGODate.utc() = DateTime(this, JGOTime.midnight).toTimestamp(TimeZone.UTC).millis
                val picker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(title)
                    .setSelection(date.utc())
                    .setInputMode(if (mode == JGODatePickerMode.TEXT) MaterialDatePicker.INPUT_MODE_TEXT else MaterialDatePicker.INPUT_MODE_CALENDAR)
                    .setCalendarConstraints(CalendarConstraints.Builder().setStart(start.utc()).setEnd(end.utc()).build())
                    .build()
                picker.addOnPositiveButtonClickListener { k.resume(Timestamp(it).toDateTime(TimeZone.UTC).date) }
                picker.addOnDismissListener { if (k.isActive) k.cancel() }
                picker.showNow(activity.supportFragmentManager, null)
            }
        }
}
