/*
 * Wrap modes NO_WRAP, WRAP and WRAP_REVERSE, each paired with a fixed int code from 0 to 2, plus
 * an entries list and a companion.
 */
package com.calreren.yoga.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YogaWrap {
    NO_WRAP(0),
    WRAP(1),
    WRAP_REVERSE(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // COMPANION
    public static final YogaWrapCompanion Companion = new YogaWrapCompanion();

    // INT_VALUE
    private final int _intValue;

    YogaWrap(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the stored code, e.g. WRAP gives 1, which is independent of ordinal.
     */
    public final int intValue() {
        return _intValue;
    }
}
