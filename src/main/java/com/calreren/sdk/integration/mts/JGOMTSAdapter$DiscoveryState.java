/*
 * Discovery states of the MTS adapter: not ready, inactive or scanning, also exposed as Kotlin
 * enum entries.
 */
package com.calreren.sdk.integration.mts;

public enum JGOMTSAdapter$DiscoveryState {
    NOT_READY,
    INACTIVE,
    SCANNING;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
