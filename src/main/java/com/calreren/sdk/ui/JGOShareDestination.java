package com.calreren.sdk.ui;

import entries.EnumEntryList;

public enum JGOShareDestination {
    FACEBOOK,
    EMAIL,
    TWITTER,
    SMS,
    UNKNOWN;

    /**
     * Built from values(); UNKNOWN comes last because it is declared last.
     */
    private static final EnumEntryList $ENTRIES = kotlin.enums.a_2.a(values());

    JGOShareDestination() {}

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
