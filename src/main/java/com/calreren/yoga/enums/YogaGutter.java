/*
 * Gap axes COLUMN, ROW and ALL, each paired with a fixed int code from 0 to 2, plus an entries
 * list and a companion.
 */
package com.calreren.yoga.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YogaGutter {
    COLUMN(0),
    ROW(1),
    ALL(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // COMPANION
    public static final YogaGutterCompanion Companion = new YogaGutterCompanion();

    // INT_VALUE
    private final int _intValue;

    YogaGutter(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the stored code, e.g. ALL gives 2, which is independent of ordinal.
     */
    public final int intValue() {
        return _intValue;
    }
}
