package com.calreren.sdk.android.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.calreren.sdk.util.CalendarDate;

import kotlin.Result;

/**
 * Resumes the waiting coroutine only when a date is set. For example, picking March yields month 3
 * in the CalendarDate.
 */
public final class DatePickerContinuation implements DatePickerDialog.OnDateSetListener {
    public final kotlinx.coroutines.j_2 continuation;

    public DatePickerContinuation(kotlinx.coroutines.k_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based
        this.continuation.resumeWith(Result.constructor_impl(new CalendarDate(year, month + 1, dayOfMonth)));
    }
}
