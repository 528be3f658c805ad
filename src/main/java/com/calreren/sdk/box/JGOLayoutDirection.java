package com.calreren.sdk.box;

/**
 * The JSON values are the lower-cased constant names. toString still returns the default constant
 * name.
 */
public enum JGOLayoutDirection {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal");

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());
    private final String jsonValue;

    private JGOLayoutDirection(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
