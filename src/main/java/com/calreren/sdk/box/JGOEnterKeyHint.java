/*
 * Enter-key hints, each carrying its lowercase JSON string returned by getJsonValue. NONE maps to
 * "none" rather than to no value, so every constant has a string.
 */
package com.calreren.sdk.box;

public enum JGOEnterKeyHint {
    NONE("none"),
    GO("go"),
    SEND("send"),
    SEARCH("search");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String jsonValue;

    private JGOEnterKeyHint(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
