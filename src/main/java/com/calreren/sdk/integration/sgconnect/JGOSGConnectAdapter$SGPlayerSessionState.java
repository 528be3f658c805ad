/*
 * Names five player session states, IDLE through ENDED, as an enum. getEntries returns an
 * EnumEntries list built once from values(), in declaration order.
 */
package com.calreren.sdk.integration.sgconnect;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOSGConnectAdapter$SGPlayerSessionState {
    IDLE,

    CREATING,

    CREATED,

    ENDING,

    ENDED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<JGOSGConnectAdapter$SGPlayerSessionState> getEntries() {
        return $ENTRIES;
    }
}
