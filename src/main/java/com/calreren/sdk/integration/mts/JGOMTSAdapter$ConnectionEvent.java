package com.calreren.sdk.integration.mts;

/**
 * Constant order fixes ordinals and the order values() hands to $ENTRIES.
 */
public enum JGOMTSAdapter$ConnectionEvent {
    CONNECT,
    PENDING_USER_DISCONNECT,
    DISCONNECT,
    DISABLED;

    private static final enums.EnumEntries $ENTRIES = kotlin.enums.a_2.a(values());

    public static enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
