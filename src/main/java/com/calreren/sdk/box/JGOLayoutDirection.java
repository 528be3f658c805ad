/*
 * Layout directions, each carrying the lowercase JSON string returned by getJsonValue; for
 * example, HORIZONTAL maps to "horizontal".
 */
package com.calreren.sdk.box;

public enum JGOLayoutDirection {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String jsonValue;

    private JGOLayoutDirection(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
