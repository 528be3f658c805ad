/*
 * Shows one picker for the selected tab: position 0 shows the date picker and hides the time
 * picker, and any other position does the reverse. Reselecting or unselecting a tab does nothing.
 */
package com.calreren.sdk.android.ui.view

import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.google.android.material.tabs.TabLayout

internal class TabSwitchListener(val timePicker: TimePicker, val datePicker: DatePicker)
    : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (tab.position) {
            0 -> {
                timePicker.visibility = View.GONE
                datePicker.visibility = View.VISIBLE
            }
            else -> {
                timePicker.visibility = View.VISIBLE
                datePicker.visibility = View.GONE
            }
        }
    }
}
