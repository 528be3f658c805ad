/*
 * Justification modes from FLEX_START to SPACE_EVENLY, each paired with a fixed int code from 0 to
 * 5, plus an entries list and a companion.
 */
package com.calreren.yoga.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YogaJustify {
    FLEX_START(0),
    CENTER(1),
    FLEX_END(2),
    SPACE_BETWEEN(3),
    SPACE_AROUND(4),
    SPACE_EVENLY(5);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // COMPANION
    public static final YogaJustifyCompanion Companion = new YogaJustifyCompanion();

    // INT_VALUE
    private final int _intValue;

    YogaJustify(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the stored code, e.g. SPACE_BETWEEN gives 3, which is independent of ordinal.
     */
    public final int intValue() {
        return _intValue;
    }
}
