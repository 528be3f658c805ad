/*
 * Names two card tracks, ONE and TWO, also exposed as Kotlin enum entries built once.
 */
package com.calreren.sdk.integration.acres;

public enum JGOAcresCardTrack {
    ONE,
    TWO;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
