package com.calreren.sdk.android.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.calreren.sdk.util.JGOTime;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Resumes the waiting coroutine with the set time. The two trailing JGOTime fields are always 0.
 */
public final class TimePickerContinuation implements TimePickerDialog.OnTimeSetListener {
    public final CancellableContinuation<? super JGOTime> continuation;

    public TimePickerContinuation(CancellableContinuation<? super JGOTime> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // The hour arrives in 24-hour form, 0 to 23, even when the picker shows AM/PM.
        this.continuation.resumeWith(new JGOTime(hour, minute, 0, 0));
    }
}
