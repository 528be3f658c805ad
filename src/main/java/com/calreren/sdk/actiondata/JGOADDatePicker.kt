package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import dialogs.DialogHandle
import kotlinx.coroutines.withContext
import model.DateTime
import model.LocalDate
import model.LocalTime
import time.TimeUtils
import util.CoroutineUtils
import java.util.concurrent.CancellationException

/**
 * Reads parameters 0 to 10, shows a date, time or date-time dialog on the main dispatcher, and
 * writes the chosen value as formatted text into the target box property.
 */
class JGOADDatePicker(private val action: ActionParams) : Action {
    override suspend fun perform(context: ActionContext) {
        val typeName = CoroutineUtils.asString(action.value(0))
        // Matching ignores case. Any other type name, including null, selects DATE_TIME.
        val mPickerType = if (typeName.equals("date", ignoreCase = true)) {
            DatePickerType.DATE
        } else if (typeName.equals("time", ignoreCase = true)) {
            DatePickerType.TIME
        } else {
            DatePickerType.DATE_TIME
        }
        // The source and target boxes default to the action's own box, and both properties default
        // to "text".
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
        val minimumDate = CoroutineUtils.asTimestamp(action.value(8))
        val maximumDate = CoroutineUtils.asTimestamp(action.value(9))

        // Bounds given in reverse order are swapped, so min=200 and max=100 give the range
        // 100..200. This keeps min <= max, which coerceIn below requires. A null bound stays open
        // on that side.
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
            context.formatter.toDateTime(it, timezone) }
        val endDateTime: DateTime? = maxDate?.let {
            context.formatter.toDateTime(it, timezone) }
        val sourceValue =
            JGOTreeObjectLookup.lookup(sourceBox, sourceProperty)
        // A null bound is not clamped. For example, with only max=100 and now=150, the value
        // becomes 100.
        val initialTimestamp = TimeUtils.now(context.zone).coerceIn(minDate, maxDate)
        // With no source value, or a value that fails to parse with sourceFormat, the dialog
        // starts at the current time, kept within the bounds.
        val selectedDate = if (sourceValue == null) {
            context.formatter.toDateTime(initialTimestamp, timezone)
        } else {
            val formatter = context.formatter
            val parsedDate = formatter.parse(
                sourceValue.toString(),
                sourceFormat,
                context.clock.now()
            )
            formatter.toDateTime(parsedDate ?: initialTimestamp, timezone)
        }

        withContext(context.dispatchers.main()) {
            try {
                val (date, time) = when (mPickerType) {
                    DatePickerType.DATE -> {
                        // With no bounds given, the picker is limited to the companion's
                        // 1900-01-01..2100-12-31 range.
                        val defaultMinimumDate = startDateTime?.date ?: JGOADDatePicker.minDate
                        val defaultMaximumDate = endDateTime?.date ?: JGOADDatePicker.maxDate
                        val handle = DialogHandle.DateRange(
                            title = title,
                            default = selectedDate.date,
                            minDate = defaultMinimumDate,
                            maxDate = defaultMaximumDate,
                        )
                        context.dialogs.channel.send(handle)
                        // A null date here is filled in with today's date below.
                        Pair(handle.result.await() as LocalDate?, null)
                    }

                    DatePickerType.TIME -> {
                        val handle = DialogHandle.Time(
                            title = title,
                            default = selectedDate.time,
                        )
                        context.dialogs.channel.send(handle)
                        Pair(null, handle.result.await() as LocalTime?)
                    }

                    DatePickerType.DATE_TIME -> {
                        val defaultMinimumDate =
                            startDateTime ?: DateTime(JGOADDatePicker.minDate, LocalTime.MIN)
                        val defaultMaximumDate =
                            endDateTime ?: DateTime(JGOADDatePicker.maxDate, LocalTime.MAX)
                        val handle = DialogHandle.DateTime(
                            title = title,
                            default = selectedDate,
                            minDate = defaultMinimumDate,
                            maxDate = defaultMaximumDate,
                        )
                        context.dialogs.channel.send(handle)
                        val result = handle.result.await() as DateTime
                        Pair(result.date, result.time)
                    }
                }
                // dialog closed
                val defaultTimestamp = context.formatter.toDateTime(
                    TimeUtils.now(context.zone), timezone,
                )
                // Any half the dialog did not return is taken from the current time. For example,
                // a TIME pick of 14:30 gives today's date at 14:30.
                val formatter = context.formatter
                val finalTimestamp =
                    formatter.toTimestamp(
                        DateTime(
                            date ?: defaultTimestamp.date,
                            time ?: defaultTimestamp.time,
                        ),
                        timezone,
                    )

                val formattedText = formatter.format(
                    finalTimestamp,
                    writeFormat,
                    timezone,
                    context.clock.now()
                )

                // The source box is always this action's own box, not parameter 1.
                val action = JGOADSetLayerProperty(
                    sourceBox = this@JGOADDatePicker.action.box,
                    targetBox = targetBox,
                    targetBoxProperty = targetBoxProperty,
                    targetBoxValue = formattedText
                )
                context.logger.v("JGOADDatePicker") {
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
     * These are the outer date limits used when no minimum or maximum is supplied.
     */
    private companion object {
        val minDate = LocalDate(1900, 1, 1)
        val maxDate = LocalDate(2100, 12, 31)
    }
}
