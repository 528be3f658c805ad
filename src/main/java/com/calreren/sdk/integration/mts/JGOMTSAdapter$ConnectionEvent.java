/*
 * Connection events of the MTS adapter: connect, pending user disconnect, disconnect and disabled,
 * plus Kotlin enum entries.
 */
package com.calreren.sdk.integration.mts;

public enum JGOMTSAdapter$ConnectionEvent {
    CONNECT,
    PENDING_USER_DISCONNECT,
    DISCONNECT,
    DISABLED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
