/*
 * Three content sizing modes, min, max and fit, with entries cached once.
 */
package com.calreren.sdk.box;

public enum JGOContentSize {
    MIN,
    MAX,
    FIT;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
