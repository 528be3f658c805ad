/*
 * Snaps a time's minutes to the nearest multiple of a picker's minute step.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.util.JGOTime
import kotlin.math.roundToInt

data class TimePickerConfiguration (val minuteInterval: Int) {
    companion object

    fun roundTime(time: JGOTime): JGOTime {
        val minute = time.minute
        if (minute % minuteInterval == 0) {
            return time
        }
        // With step 15, 23:53 gives 53 / 15 ≈ 3.53, rounded to 4, so 60 minutes, which wraps to
        // 00:00. A step of zero throws on the remainder above.
        val roundedMinute = (minute.toFloat() / minuteInterval).roundToInt() * minuteInterval

        return JGOTime(
            (time.hour + roundedMinute / 60) % 24,
            roundedMinute % 60,
            time.second,
            time.millisecond,
        )
    }

    override fun toString(): String = "JGOTimePickerConfiguration(minuteInterval=$minuteInterval)"
}
