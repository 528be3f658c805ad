package com.calreren.sdk.box;

/**
 * The JSON values are the lower-cased constant names; NONE has its own value, "none".
 */
public enum JGOScrollSnap {
    NONE("none"),
    START("start"),
    CENTER("center"),
    END("end");

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());
    private final String jsonValue;

    private JGOScrollSnap(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
