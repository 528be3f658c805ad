package com.calreren.sdk.android.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.calreren.sdk.util.TimeOfDay;

import kotlin.Result;

/**
 * Resumes the waiting coroutine with the set time. The two trailing TimeOfDay fields are always 0.
 */
public final class TimePickerContinuation implements TimePickerDialog.OnTimeSetListener {
    public final kotlinx.coroutines.j_2 continuation;

    public TimePickerContinuation(kotlinx.coroutines.k_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // The hour arrives in 24-hour form, 0 to 23, even when the picker shows AM/PM.
        this.continuation.resumeWith(Result.constructor_impl(new TimeOfDay(hour, minute, 0, 0)));
    }
}
