/*
 * Measure modes UNDEFINED, EXACTLY and AT_MOST, each paired with a fixed int code from 0 to 2,
 * plus an entries list and a companion.
 */
package com.calreren.yoga.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YogaMeasureMode {
    UNDEFINED(0),
    EXACTLY(1),
    AT_MOST(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // COMPANION
    public static final YogaMeasureModeCompanion Companion = new YogaMeasureModeCompanion();

    // INT_VALUE
    private final int _intValue;

    YogaMeasureMode(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the stored code, e.g. AT_MOST gives 2, which is independent of ordinal.
     */
    public final int intValue() {
        return _intValue;
    }
}
