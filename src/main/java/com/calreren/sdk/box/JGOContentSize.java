package com.calreren.sdk.box;

/**
 * Ordinals follow declaration order, with MIN at 0 and FIT at 2.
 */
public enum JGOContentSize {
    MIN,
    MAX,
    FIT;

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }
}
