package com.calreren.sdk.integration.acres;

public enum JGOAcresCardTrack {
    ONE,
    TWO;

    /**
     * Built once from values() at class load; getEntries returns this object.
     */
    private static final enums.EnumEntries $ENTRIES = kotlin.enums.a_2.a(values());

    public static enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
