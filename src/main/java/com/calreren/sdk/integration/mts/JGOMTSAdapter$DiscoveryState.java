package com.calreren.sdk.integration.mts;

/**
 * Constant order fixes ordinals and the order values() hands to $ENTRIES.
 */
public enum JGOMTSAdapter$DiscoveryState {
    NOT_READY,
    INACTIVE,
    SCANNING;

    private static final enums.EnumEntries $ENTRIES = kotlin.enums.a_2.a(values());

    public static enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
