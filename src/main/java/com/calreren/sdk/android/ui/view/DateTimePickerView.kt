/*
 * A date-and-time picker in which a tab bar switches between a DatePicker and a TimePicker. Each
 * picker's listener writes its value into selectedDate or selectedTime, and selectedDateTime
 * combines the two. The layout is inflated only when the view is attached: the calendar layout for
 * CALENDAR mode and the spinner layout for every other mode. Both pickers get their range and
 * initial values at that point. Until the user changes a picker, the selection equals initialDate.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.RelativeLayout
import android.widget.TimePicker
import com.google.android.material.tabs.TabLayout
import com.calreren.sdk.R
import com.calreren.sdk.ui.JGODatePickerMode
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.toTimestamp
import kotlinx.datetime.TimeZone

internal class DateTimePickerView(
    context: Context,
    val initialDate: DateTime,
    val start: DateTime,
    val end: DateTime,
    val inputMode: JGODatePickerMode
) : RelativeLayout(context, null, 0) {

    var selectedDate = initialDate.date
    var selectedTime = initialDate.time


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        LayoutInflater.from(context).inflate(
                when(inputMode) {
                    JGODatePickerMode.CALENDAR -> R.layout.jgo_datetime_picker_layout
                    else -> R.layout.jgo_datetime_picker_spinner_layout
                },
                this,
                true)

        val dp = findViewById<DatePicker>(R.id.jgo_date_picker)
        // The date tab comes first, so the time picker starts hidden.
        val tp = findViewById<TimePicker>(R.id.jgo_time_picker).apply { setIs24HourView(false)
            visibility = View.GONE
        }


        // The bounds are converted to epoch milliseconds in the device's current time zone, the
        // unit DatePicker uses for minDate and maxDate.
        dp.minDate = start.toTimestamp(TimeZone.currentSystemDefault()).millis
        dp.maxDate = end.toTimestamp(TimeZone.currentSystemDefault()).millis

        // The tabs are added in this order so that position 0 is the date tab, which is what
        // TabSwitchListener expects.
        findViewById<TabLayout>(R.id.jgo_datetime_picker_layout_switches).apply {
            newTab().also {
                it.text="Set date"
                addTab(it)
            }
            newTab().also {
                it.text="Set time"
                addTab(it)
            }
            addOnTabSelectedListener(TabSwitchListener(tp, dp))
        }

        // DatePicker months are zero-based, hence month - 1; DatePickerChangeListener adds the 1
        // back.
        initialDate.date.let { dp.init(it.year, it.month - 1,it.day, DatePickerChangeListener(this)) }
        tp.setOnTimeChangedListener(TimePickerChangeListener(this) )

        // The hour and minute setters exist from API 23 on, and older releases fall back to the
        // deprecated currentHour and currentMinute.
        initialDate.time.let {tm ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tp.hour = tm.hour
                tp.minute = tm.minute
            } else {
                @Suppress("DEPRECATION")
                tp.currentHour = tm.hour
                @Suppress("DEPRECATION")
                tp.currentMinute = tm.minute
            }
        }
    }


    val selectedDateTime: DateTime
        get() = DateTime(selectedDate, selectedTime)
}
