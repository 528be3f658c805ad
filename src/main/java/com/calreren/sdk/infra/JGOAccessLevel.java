/*
 * Ranks how far access is granted, from none to always, with the JSON string for each level.
 */
package com.calreren.sdk.infra;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOAccessLevel {
    NONE("none"),
    DENIED("denied"),
    UNSUPPORTED("unsupported"),
    ON_DEMAND("on-demand"),
    FOREGROUND("foreground"),
    ALWAYS("always");

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String jsonValue;

    private JGOAccessLevel(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final boolean getIncludesForegroundAccess() {
        // True for ON_DEMAND, FOREGROUND and ALWAYS; false for NONE, DENIED and UNSUPPORTED.
        return this == ALWAYS || this == FOREGROUND || this == ON_DEMAND;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }

    /**
     * String concatenation yields the JSON form, so ON_DEMAND prints "on-demand"; name() still
     * gives "ON_DEMAND".
     */
    public String toString() {
        return this.jsonValue;
    }
}
