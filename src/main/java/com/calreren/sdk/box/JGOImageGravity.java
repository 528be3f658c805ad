package com.calreren.sdk.box;

public enum JGOImageGravity {
    /**
     * NATURAL is written as "auto" in JSON, unlike its constant name. The other constants match
     * their lower-cased names.
     */
    NATURAL("auto"),
    COVER("cover"),
    CONTAIN("contain"),
    STRETCH("stretch");

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());
    public static final ImageGravityCompanion Companion = new ImageGravityCompanion();

    private final String jsonValue;

    private JGOImageGravity(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
