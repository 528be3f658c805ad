/*
 * Five log severities from VERBOSE to ERROR, with their entries list built once from values().
 */
package com.calreren.sdk.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
