/*
 * Main-axis directions COLUMN, COLUMN_REVERSE, ROW and ROW_REVERSE, each paired with a fixed int
 * code from 0 to 3, plus an entries list and a companion.
 */
package com.calreren.yoga.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YogaFlexDirection {
    COLUMN(0),
    COLUMN_REVERSE(1),
    ROW(2),
    ROW_REVERSE(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // COMPANION
    public static final YogaFlexDirectionCompanion Companion = new YogaFlexDirectionCompanion();

    // INT_VALUE
    private final int _intValue;

    YogaFlexDirection(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the stored code, e.g. ROW gives 2, which is independent of ordinal.
     */
    public final int intValue() {
        return _intValue;
    }
}
