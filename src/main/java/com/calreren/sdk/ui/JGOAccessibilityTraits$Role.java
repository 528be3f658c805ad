/*
 * Three roles, GENERIC, LINK and BUTTON, whose entries list is built once from values() at class
 * initialisation.
 */
package com.calreren.sdk.ui;

import kotlin.enums.EnumEntries;

public enum JGOAccessibilityTraits$Role {
    GENERIC,
    LINK,
    BUTTON;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    JGOAccessibilityTraits$Role() {}

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
