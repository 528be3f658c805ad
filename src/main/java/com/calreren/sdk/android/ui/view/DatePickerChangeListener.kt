/*
 * Writes each date the DatePicker reports into the owner's selectedDate.
 */
package com.calreren.sdk.android.ui.view

import android.widget.DatePicker
import com.calreren.sdk.util.JGODate

internal class DatePickerChangeListener(val owner: DateTimePickerView): DatePicker.OnDateChangedListener {
    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The DatePicker reports months as 0–11, so 1 is added.
        owner.selectedDate = JGODate(year, monthOfYear + 1, dayOfMonth)
    }
}
