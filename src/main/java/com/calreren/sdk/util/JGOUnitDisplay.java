/*
 * Three unit display widths, LONG, SHORT and NARROW, with an entries list built once and a shared
 * companion.
 */
package com.calreren.sdk.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOUnitDisplay {
    LONG,
    SHORT,
    NARROW;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // COMPANION
    public static final JGOUnitDisplayCompanion Companion = new JGOUnitDisplayCompanion();

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
