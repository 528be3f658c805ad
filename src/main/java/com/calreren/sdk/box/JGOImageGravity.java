/*
 * Image scaling modes, each carrying its JSON string. NATURAL is written as "auto", so its name
 * and its JSON value differ, and serialized values must go through getJsonValue.
 */
package com.calreren.sdk.box;

public enum JGOImageGravity {
    NATURAL("auto"),
    COVER("cover"),
    CONTAIN("contain"),
    STRETCH("stretch");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final String jsonValue;

    private JGOImageGravity(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
