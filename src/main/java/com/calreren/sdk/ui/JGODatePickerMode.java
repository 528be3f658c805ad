package com.calreren.sdk.ui;

import entries.EnumEntryList;

public enum JGODatePickerMode {
    CALENDAR,
    SPINNER,
    TEXT;

    /**
     * Built once from values(), so entries follow the declaration order of CALENDAR, SPINNER,
     * TEXT.
     */
    private static final EnumEntryList $ENTRIES = kotlin.enums.a_2.a(values());
    public static final JGODatePickerModeCompanion Companion = new JGODatePickerModeCompanion();

    JGODatePickerMode() {}

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
