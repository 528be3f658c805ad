/*
 * Five share targets including UNKNOWN; getEntries returns the list cached from values() at class
 * initialisation.
 */
package com.calreren.sdk.ui;

import kotlin.enums.EnumEntries;

public enum JGOShareDestination {
    FACEBOOK,
    EMAIL,
    TWITTER,
    SMS,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    JGOShareDestination() {}

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
