/*
 * Three gravity values, START, MIDDLE and END, with a static entries list and one shared
 * JGOLayoutGravityCompanion.
 */
package com.calreren.sdk.ui;

import entries.EnumEntryList;

public enum JGOLayoutGravity {
    START,
    MIDDLE,
    END;

    private static final EnumEntryList $ENTRIES = kotlin.enums.a_2.a(values());
    public static final JGOLayoutGravityCompanion Companion = new JGOLayoutGravityCompanion();

    JGOLayoutGravity() {}

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
