/*
 * Layout direction values INHERIT, LTR and RTL, each paired with a fixed int code from 0 to 2,
 * plus an entries list and a companion.
 */
package com.calreren.yoga.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YogaDirection {
    INHERIT(0),
    LTR(1),
    RTL(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // COMPANION
    public static final YogaDirectionCompanion Companion = new YogaDirectionCompanion();

    // INT_VALUE
    private final int _intValue;

    YogaDirection(int intValue) {
        _intValue = intValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the stored code, which is independent of ordinal even though they match here.
     */
    public final int intValue() {
        return _intValue;
    }
}
