/*
 * Turns thirteen action arguments into a picker dialog and writes the result back as text. perform
 * first resolves the picker kind, the source and target boxes, the formats, the bounds and the
 * zone. It then derives the starting selection from the source box property or from the current
 * time, and switches to the main dispatcher to await the dialog. The picked date and time parts
 * are merged with the current date-time, converted to a timestamp in the zone, formatted, and
 * handed to JGOADSetLayerProperty, which does the write.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.PhpFormat
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.infra.toLocale
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.ui.DatePicker
import com.calreren.sdk.ui.DateTimePicker
import com.calreren.sdk.ui.JGODatePickerMode
import com.calreren.sdk.ui.TimePicker
import com.calreren.sdk.ui.TimePickerConfiguration
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGODate
import com.calreren.sdk.util.JGOTime
import com.calreren.sdk.util.SdkUtils
import com.calreren.sdk.util.toDateTime
import com.calreren.sdk.util.toTimestamp
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Reads parameters 0 to 12, shows a date, time or date-time dialog on the main dispatcher, and
 * writes the chosen value as formatted text into the target box property. (DatePickerAction was a
 * second copy: its picker mode, argument 11, and minute interval, argument 12, are read here.)
 */
class JGOADDatePicker(private val action: ActionParams) : Action {
    override suspend fun perform(context: ActionContext) {
        val typeName = CoroutineUtils.asString(action.value(0))
        // The comparison also works on a null name, so a missing or unrecognised argument 0
        // selects DATE_TIME.
        val mPickerType = if (typeName.equals("date", ignoreCase = true)) {
            DatePickerType.DATE
        } else if (typeName.equals("time", ignoreCase = true)) {
            DatePickerType.TIME
        } else {
            DatePickerType.DATE_TIME
        }
        // Missing boxes default to the action's own box and missing properties to "text", so
        // without arguments 1, 2, 4 and 5 the picker reads from and writes to the same property.
        val sourceBox = CoroutineUtils.asBox(action.value(1)) ?: action.box
        val sourceProperty = CoroutineUtils.asString(action.value(2)) ?: "text"
        val sourceFormat = CoroutineUtils.asString(action.value(3)) ?: ""
        val targetBox = CoroutineUtils.asBox(action.value(4)) ?: action.box
        val targetBoxProperty = CoroutineUtils.asString(action.value(5)) ?: "text"
        // A blank format falls back to the default for the picker type
        val writeFormat = CoroutineUtils.asString(action.value(6))?.takeUnless { it.isBlank() }
            ?: when (mPickerType) {
                DatePickerType.DATE -> "m/d/Y"
                DatePickerType.TIME -> "H:i"
                DatePickerType.DATE_TIME -> "m/d/Y H:i"
            }

        val title = CoroutineUtils.asString(action.value(7))
        val timezone = CoroutineUtils.asString(action.value(10))
        // The raw timezone string is kept as well, because parsing and formatting below take the
        // string while the DateTime conversions take the parsed zone.
        val zone = DateParser.parseUri(timezone)
        val locale = context.localeManager.getCurrentLocale()
        val modeName = CoroutineUtils.asString(action.value(11))
        // "calendar" and "clock" both map to CALENDAR and "text" to TEXT; anything else, including
        // a missing value, gives SPINNER.
        val prefsMode = if (modeName.equals("calendar", ignoreCase = true) || modeName.equals("clock", ignoreCase = true)) {
            JGODatePickerMode.CALENDAR
        } else if (modeName.equals("text", ignoreCase = true)) {
            JGODatePickerMode.TEXT
        } else {
            JGODatePickerMode.SPINNER
        }
        // Without a minute interval every minute can be picked.
        val timePickerConfig = TimePickerConfiguration(CoroutineUtils.asInt(action.value(12)) ?: 1)
        val minimumDate = CoroutineUtils.asTimestamp(action.value(8))
        val maximumDate = CoroutineUtils.asTimestamp(action.value(9))

        // Reversed bounds are swapped, not rejected: minimum 200 and maximum 100 give minDate 100
        // and maxDate 200. When either bound is missing, both are used as given.
        val minDate = if (minimumDate != null && maximumDate != null &&
            minimumDate > maximumDate) {
            maximumDate
        } else {
            minimumDate
        }

        val maxDate = if (minimumDate != null && maximumDate != null &&
            minimumDate > maximumDate) {
            minimumDate
        } else {
            maximumDate
        }
        val startDateTime: DateTime? = minDate?.let {
            it.toDateTime(zone) }
        val endDateTime: DateTime? = maxDate?.let {
            it.toDateTime(zone) }
        val sourceValue =
            JGOTreeObjectLookup.getBoxAttribute(sourceBox, sourceProperty)
        // The current time is clamped into the bounds, so with a range wholly in the past the
        // dialog opens on the range's end rather than now.
        val initialTimestamp = context.variableRepository.timeSource.currentTime.coerceIn(minDate, maxDate)
        // An empty source property, or a value that sourceFormat can't parse, falls back to the
        // clamped current time; a successfully parsed value is not clamped.
        val selectedDate = if (sourceValue == null) {
            initialTimestamp.toDateTime(zone)
        } else {
            val parsedDate = SdkUtils.parseDate(
                sourceValue.toString(),
                sourceFormat,
                locale.toLocale(),
                timezone
            )
            (parsedDate ?: initialTimestamp).toDateTime(zone)
        }

        // The dialogs are created and awaited on the main dispatcher, while everything before this
        // runs in the caller's context.
        withContext(context.executor.mainDispatcher) {
            try {
                val (date, time) = when (mPickerType) {
                    DatePickerType.DATE -> {
                        // Without argument 8 or 9, the date picker is limited on that side to the
                        // companion's fixed range.
                        val defaultMinimumDate = startDateTime?.date ?: JGOADDatePicker.minDate
                        val defaultMaximumDate = endDateTime?.date ?: JGOADDatePicker.maxDate
                        val handle = DatePicker(title, selectedDate.date, defaultMinimumDate, defaultMaximumDate, prefsMode)
                        Pair(context.dialogs.await(handle) as JGODate?, null)
                    }

                    DatePickerType.TIME -> {
                        // TIME mode takes no bounds, so arguments 8 and 9 only affect its starting
                        // time through initialTimestamp.
                        val handle = TimePicker(title, selectedDate.time, prefsMode, timePickerConfig)
                        Pair(null, context.dialogs.await(handle) as JGOTime?)
                    }

                    DatePickerType.DATE_TIME -> {
                        val defaultMinimumDate =
                            startDateTime ?: DateTime(JGOADDatePicker.minDate, JGOTime(0, 0, 0, 0))
                        val defaultMaximumDate =
                            endDateTime ?: DateTime(JGOADDatePicker.maxDate, JGOTime(23, 59, 59, 999))
                        val handle = DateTimePicker(title, selectedDate, defaultMinimumDate, defaultMaximumDate, prefsMode, timePickerConfig)
                        val result = context.dialogs.await(handle) as DateTime
                        Pair(result.date, result.time)
                    }
                }
                // dialog closed
                val defaultTimestamp = context.variableRepository.timeSource.currentTime.toDateTime(zone)
                // Missing parts come from the current moment: in TIME mode the picked time lands
                // on today's date, and in DATE mode the picked date keeps the current time of day.
                val finalTimestamp =
                        DateTime(
                            date ?: defaultTimestamp.date,
                            time ?: defaultTimestamp.time,
                        ).toTimestamp(zone)

                // writeFormat is read as a PHP date pattern, so the DATE default "m/d/Y" writes
                // month, day and four-digit year separated by slashes.
                val formattedText = SdkUtils.formatDate(
                    finalTimestamp,
                    PhpFormat(writeFormat),
                    timezone,
                    locale
                )

                // This local name shadows the class property, so the action's own box is reached
                // through the labelled this.
                val action = JGOADSetLayerProperty(
                    box = this@JGOADDatePicker.action.box,
                    targetBox = targetBox,
                    targetBoxProperty = targetBoxProperty,
                    value = formattedText
                )
                context.logger.verbose("JGOADDatePicker") {
                    "Updating target box: $action"
                }
                action.perform(context)
            } catch (e: CancellationException) {
                // Cancelled: the target box is left unchanged
            }
        }
    }

    enum class DatePickerType {
        DATE_TIME, DATE, TIME
    }

    override fun toString(): String {
        return "DATE_PICKER"
    }

    /**
     * These bounds are used only when argument 8 or 9 is missing; bounds that are passed in may
     * lie outside this range.
     */
    private companion object {
        val minDate = JGODate(1900, 1, 1)
        val maxDate = JGODate(2100, 12, 31)
    }
}
