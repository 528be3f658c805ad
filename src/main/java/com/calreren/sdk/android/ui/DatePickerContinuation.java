package com.calreren.sdk.android.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.calreren.sdk.util.JGODate;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Resumes the waiting coroutine only when a date is set. For example, picking March yields month 3
 * in the JGODate.
 */
public final class DatePickerContinuation implements DatePickerDialog.OnDateSetListener {
    public final CancellableContinuation<? super JGODate> continuation;

    public DatePickerContinuation(CancellableContinuation<? super JGODate> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based
        this.continuation.resumeWith(new JGODate(year, month + 1, dayOfMonth));
    }
}
