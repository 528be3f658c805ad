package com.calreren.sdk.actiondata

import com.google.android.gms.wearable.internal.f_2
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.JGODatePickerMode
import com.calreren.sdk.util.JGODate
import com.calreren.sdk.util.Timestamp
import helpers.ActionDataHelper
import org.slf4j.helpers.c_2

/**
 * Reads positional params 0 to 12 and hands a picker block to the executor's dispatcher, returning
 * that block's result.
 */
internal class DatePickerAction(val params: ActionData) : Action {

    override suspend fun perform(context: ActionContext): Any? {
        val typeName = ActionDataHelper.stringValue(params.param(0))
        // Only "date" and "time" (any case) pick a single mode; any other value, including null,
        // gives DATE_TIME.
        val dateType = when {
            typeName.equals("date", ignoreCase = true) -> JGOADDatePicker.DatePickerType.DATE
            typeName.equals("time", ignoreCase = true) -> JGOADDatePicker.DatePickerType.TIME
            else -> JGOADDatePicker.DatePickerType.DATE_TIME
        }

        // defaults
        val defaultTrans = params.param(1).resolve(f_2.d) as Box?
        val defTextTrans = ActionDataHelper.stringValue(params.param(2)) ?: "text"
        // A missing or blank format falls back to the type's default, e.g. "yyyy-MM-dd" for DATE.
        val defaultDateStr = ActionDataHelper.stringValue(params.param(3))?.takeUnless { it.isBlank() }
            ?: defaultDateFormat(dateType)

        // alt text props
        val altStyleTrans = params.param(4).resolve(f_2.d) as Box?
        val altText = ActionDataHelper.stringValue(params.param(5)) ?: "text"
        val altDateStr = ActionDataHelper.stringValue(params.param(6))?.takeUnless { it.isBlank() }
            ?: defaultDateFormat(dateType)

        val eventTrans = ActionDataHelper.stringValue(params.param(7))

        val display = ActionDataHelper.stringValue(params.param(10))
        val modeName = ActionDataHelper.stringValue(params.param(11))
        // "calendar" and "clock" both map to CALENDAR; any unrecognised or null mode gives
        // SPINNER.
        val prefsMode = if (modeName.equals("calendar", ignoreCase = true) || modeName.equals("clock", ignoreCase = true)) {
            JGODatePickerMode.CALENDAR
        } else if (modeName.equals("text", ignoreCase = true)) {
            JGODatePickerMode.TEXT
        } else {
            JGODatePickerMode.SPINNER
        }
        val interval = ActionDataHelper.intValue(params.param(12))

        // Both bounds use the app's time zone, and either one may be null.
        var t1 = ActionDataHelper.timestampValue(params.param(8), params.box.page.app.settings.timeZone)
        var t2 = ActionDataHelper.timestampValue(params.param(9), params.box.page.app.settings.timeZone)

        // ensure t1 < t2
        if (t1 != null && t2 != null && t2 < t1) {
            // Swap so the earlier time is always the minimum, whatever order params 8 and 9 arrive
            // in.
            val h = t1
            t1 = t2
            t2 = h
        }

        // A null bound gives a null date, so that side stays open.
        val date1 = t1?.let { context.locale.toDate(it, display) }
        val date2 = t2?.let { context.locale.toDate(it, display) }

        // current value of the default text box, if one is given
        val defaultValue = if (defaultTrans != null) {
            // The attribute name comes from param 2 and defaults to "text".
            defaultTrans.attribute(JGONodeAttributeKey.forName(defTextTrans), ParserContext.DEFAULT)
        } else {
            null
        }

        // current time kept within the allowed range
        val now = c_2.q(currentTime(context.timeSource), t1, t2) as Timestamp
        val formatter = context.locale
        val selectedDate = if (defaultValue == null) {
            formatter.toDate(now, display)
        } else {
            // If the text cannot be parsed with defaultDateStr, the clamped current time is used
            // instead.
            val parsed = formatter.parse(defaultValue.toString(), defaultDateStr, context.localeSettings.current(), display)
            formatter.toDate(parsed ?: now, display)
        }

        context.logger.log("JGOADDatePicker", null) { "Selected: $selectedDate, min: $date1, max: $date2" }

        return ActionDataHelper.withDispatcher(
            context.executor.dispatcher(),
            DatePickerPerformBlock(
                dateType = dateType,
                context = context,
                defaultTransition = eventTrans,
                selectedDate = selectedDate,
                date1 = date1,
                date2 = date2,
                prefsMode = prefsMode,
                use24clock = interval,
                display = display,
                box = altStyleTrans,
                altDateStr = altDateStr,
                separator = this,
                text = altText,
            ),
        )
    }

    companion object {
        val minDate = JGODate(1900, 1, 1)
        val maxDate = JGODate(2100, 12, 31)

        /**
         * HH is the 24-hour hour, so "14:05" is valid for TIME.
         */
        private fun defaultDateFormat(type: JGOADDatePicker.DatePickerType): String = when (type) {
            JGOADDatePicker.DatePickerType.DATE -> "yyyy-MM-dd"
            JGOADDatePicker.DatePickerType.TIME -> "HH:mm"
            JGOADDatePicker.DatePickerType.DATE_TIME -> "yyyy-MM-dd HH:mm"
        }
    }

    override fun toString() = "DATE_PICKER"
}
