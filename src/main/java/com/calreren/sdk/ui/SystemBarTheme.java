/*
 * Two bar themes, each paired with its JSON string: light or dark. SystemBarThemeCompanion
 * compares input against these strings to pick a constant, so changing one changes what parses.
 */
package com.calreren.sdk.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SystemBarTheme {
    LIGHT("light"),
    DARK("dark");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final SystemBarThemeCompanion Companion = new SystemBarThemeCompanion();
    /**
     * Set once per constant; getJsonValue exposes it unchanged.
     */
    private final String jsonValue;

    SystemBarTheme(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
