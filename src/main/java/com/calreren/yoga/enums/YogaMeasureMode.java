package com.calreren.yoga.enums;

import companions.YogaMeasureModeCompanion;
import entries.EnumEntries;
import kotlin.enums.a_2;

public enum YogaMeasureMode {
    UNDEFINED(0),
    EXACTLY(1),
    AT_MOST(2);

    private static final EnumEntries $ENTRIES = a_2.a(values());

    // COMPANION
    public static final YogaMeasureModeCompanion Companion = new YogaMeasureModeCompanion();

    // INT_VALUE
    private final int _intValue;

    /**
     * UNDEFINED is 0; each number is fixed in its constant, so reordering does not change
     * intValue.
     */
    YogaMeasureMode(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int intValue() {
        return _intValue;
    }
}
