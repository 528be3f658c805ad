/*
 * Three picker modes; getEntries returns one list built from values() when the enum initialises.
 */
package com.calreren.sdk.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGODatePickerMode {
    CALENDAR,
    SPINNER,
    TEXT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    JGODatePickerMode() {}

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
