/*
 * Marks the three stages an upload reports, each paired with its JSON string.
 */
package com.calreren.sdk.infra;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOUploadStatus {
    STARTED("started"),
    ERROR("error"),
    SUCCESS("success");

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String jsonValue;
    private JGOUploadStatus(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * ERROR gives "error". Unlike JGOAccessLevel, toString here still returns the constant name.
     */
    public final String getJsonValue() {
        return this.jsonValue;
    }
}
