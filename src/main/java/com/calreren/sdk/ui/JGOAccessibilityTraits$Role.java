package com.calreren.sdk.ui;

import entries.EnumEntryList;

public enum JGOAccessibilityTraits$Role {
    GENERIC,
    LINK,
    BUTTON;

    /**
     * Built from values(), whose order is the declaration order of the constants.
     */
    private static final EnumEntryList $ENTRIES = kotlin.enums.a_2.a(values());

    JGOAccessibilityTraits$Role() {}

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
