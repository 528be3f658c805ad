package com.calreren.sdk.assets;

/**
 * Declaration order fixes the ordinals: NOT_FOUND is 0 and URL is 4.
 */
public enum JGOFontLoader$Source {
    NOT_FOUND,
    PLATFORM,
    ASSETS,
    GOOGLE,
    URL;

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }
}
