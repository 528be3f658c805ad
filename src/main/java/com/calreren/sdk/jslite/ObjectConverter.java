package com.calreren.sdk.jslite;

import com.calreren.sdk.util.JGONumberOperations;
import com.calreren.sdk.util.Timestamp;

import java.util.List;

public final class ObjectConverter {
    public static final double toDouble(Object obj) {
        double d;
        if (obj instanceof Number) {
            d = ((Number) obj).doubleValue();
        } else if (obj instanceof String) {
            // NaN is the default, so a string that fails to parse keeps it; only a successful
            // parse overwrites it.
            d = Double.NaN;
            Double doubleOrNull = kotlin.text.StringsKt.toDoubleOrNull((String) obj);
            if (doubleOrNull != null) {
                d = doubleOrNull.doubleValue();
            }
        } else if (obj instanceof Boolean) {
            d = ((Boolean) obj).booleanValue() ? 1.0d : 0.0d;
        } else if (obj instanceof Timestamp) {
            d = ((Timestamp) obj).getMillis();
        } else if (obj instanceof JGONumberOperations) {
            d = ((JGONumberOperations) obj).toNumber().doubleValue();
        } else if (obj == null) {
            d = 0.0d;
        } else {
            d = Double.NaN;
        }
        return d;
    }

    public static final Long toLong(Object obj) {
        Long longOrNull;
        if (obj instanceof Number) {
            longOrNull = Long.valueOf(((Number) obj).longValue());
        } else if (obj instanceof Boolean) {
            longOrNull = Long.valueOf(((Boolean) obj).booleanValue() ? 1 : 0);
        } else if (obj instanceof String) {
            String str = (String) obj;
            Long longOrNull2 = null;
            // Blank or whitespace-only strings give null, not 0.
            if (str == null || kotlin.text.StringsKt.isBlank(str)) {
                longOrNull = null;
            } else {
                // Integer text is tried first, so long values keep every digit. Only when that
                // fails does the double parse run, and the cast truncates toward zero: "3.7" gives
                // 3 and "-3.7" gives -3.
                Long longOrNull3 = kotlin.text.StringsKt.toLongOrNull(str);
                if (longOrNull3 != null) {
                    longOrNull = longOrNull3;
                } else {
                    Double doubleOrNull = kotlin.text.StringsKt.toDoubleOrNull(str);
                    if (doubleOrNull != null) {
                        longOrNull2 = Long.valueOf((long) doubleOrNull.doubleValue());
                    }
                    longOrNull = longOrNull2;
                }
            }
        } else {
            // Only empty and single-element lists convert; longer lists give null
            longOrNull = obj == null ? Long.valueOf(0L) : obj instanceof Timestamp ? Long.valueOf(((Timestamp) obj).getMillis()) : obj instanceof JGONumberOperations ? Long.valueOf(((JGONumberOperations) obj).toNumber().longValue()) : obj instanceof List && ((List) obj).size() == 0 ? Long.valueOf(0L) : obj instanceof List && ((List) obj).size() == 1 ? Long.valueOf(1L) : null;
        }
        return longOrNull;
    }
}
