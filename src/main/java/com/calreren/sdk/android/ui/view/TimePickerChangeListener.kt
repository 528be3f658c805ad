/*
 * Copies each hour and minute the TimePicker reports into the owner's selectedTime, with the two
 * trailing JGOTime fields set to zero.
 */
package com.calreren.sdk.android.ui.view

import android.widget.TimePicker
import com.calreren.sdk.util.JGOTime

internal class TimePickerChangeListener(val owner: DateTimePickerView) : TimePicker.OnTimeChangedListener {
    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        owner.selectedTime = JGOTime(hourOfDay, minute, 0, 0)
    }
}
