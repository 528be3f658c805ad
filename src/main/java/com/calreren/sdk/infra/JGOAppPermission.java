/*
 * Names the four device permissions the app can ask for. The constants carry no data.
 */
package com.calreren.sdk.infra;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOAppPermission {
    CAMERA,
    LOCATION,
    NOTIFICATIONS,
    BLUETOOTH;

    /**
     * getEntries returns these constants in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private JGOAppPermission() {
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
