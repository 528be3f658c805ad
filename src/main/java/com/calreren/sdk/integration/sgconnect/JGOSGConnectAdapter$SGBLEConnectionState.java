/*
 * Names six BLE connection states, IDLE through DISCONNECTED, as an enum. getEntries returns an
 * EnumEntries list built once from values(), in declaration order.
 */
package com.calreren.sdk.integration.sgconnect;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOSGConnectAdapter$SGBLEConnectionState {
    IDLE,

    SCANNING,

    CONNECTING,

    CONNECTED,

    DISCONNECTING,

    DISCONNECTED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<JGOSGConnectAdapter$SGBLEConnectionState> getEntries() {
        return $ENTRIES;
    }
}
