/*
 * Scroll snap alignments (none, start, center or end), each with its lowercase JSON string
 * returned by getJsonValue.
 */
package com.calreren.sdk.box;

public enum JGOScrollSnap {
    NONE("none"),
    START("start"),
    CENTER("center"),
    END("end");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String jsonValue;

    private JGOScrollSnap(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
