package com.calreren.sdk.util;

import entries.EnumEntries;
import kotlin.enums.a_2;

/**
 * Three constants; getEntries returns the list cached once from values().
 */
public enum JGOUnitDisplay {
    LONG,
    SHORT,
    NARROW;

    private static final EnumEntries $ENTRIES = a_2.a(values());

    // COMPANION
    public static final JGOUnitDisplayCompanion Companion = new JGOUnitDisplayCompanion();

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
