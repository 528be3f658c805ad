/*
 * Describes a date picker action; render hands every field to the Android render context's
 * showDatePicker and returns the date it yields.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.android.ui.AndroidRenderContext
import com.calreren.sdk.util.JGODate

public data class DatePicker(
    val title: String?,
    val selectedDate: JGODate,
    val start: JGODate,
    val end: JGODate,
    val datePickerMode: JGODatePickerMode,
) : UiAction() {
    public override suspend fun render(context: RenderContext): JGODate =
        (context as AndroidRenderContext).showDatePicker(
            title = title,
            date = selectedDate,
            start = start,
            end = end,
            mode = datePickerMode
        )
}
