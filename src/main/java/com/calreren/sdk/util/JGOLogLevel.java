package com.calreren.sdk.util;

import entries.EnumEntries;
import kotlin.enums.a_2;

/**
 * Ordered from most to least verbose; reordering changes ordinals and values() order.
 */
public enum JGOLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

    private static final EnumEntries $ENTRIES = a_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
