package com.calreren.yoga.enums;

import companions.YogaGutterCompanion;
import entries.EnumEntries;
import kotlin.enums.a_2;

public enum YogaGutter {
    COLUMN(0),
    ROW(1),
    ALL(2);

    private static final EnumEntries $ENTRIES = a_2.a(values());

    // COMPANION
    public static final YogaGutterCompanion Companion = new YogaGutterCompanion();

    // INT_VALUE
    private final int _intValue;

    /**
     * ALL is 2; numbers are fixed in each constant and survive reordering, unlike ordinal.
     */
    YogaGutter(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int intValue() {
        return _intValue;
    }
}
