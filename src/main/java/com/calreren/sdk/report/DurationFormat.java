package com.calreren.sdk.report;

import com.calreren.sdk.util.JGOStringUtils;

import duration.Durations;

import java.util.Map;

import kotlin.time.DurationUnit;

public final class DurationFormat {
    // Formats a duration as seconds with two decimal places.
    public static String formatSeconds(long duration) {
        // The double is narrowed to float, keeping about seven significant digits before rounding
        // to two places.
        Map formatCache = JGOStringUtils.formatCache;
        return JGOStringUtils.formatDecimal((float) Durations.toDouble(duration, DurationUnit.SECONDS), 2);
    }
}
