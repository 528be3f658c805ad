package com.calreren.sdk.ui;

import entries.EnumEntryList;

public enum SystemBarTheme {
    LIGHT("light"),
    DARK("dark");

    private static final EnumEntryList $ENTRIES = kotlin.enums.a_2.a(values());
    public static final SystemBarThemeCompanion Companion = new SystemBarThemeCompanion();
    /**
     * The lowercase string that parseSystemBarTheme compares against, so changing it changes which
     * inputs parse.
     */
    private final String jsonValue;

    SystemBarTheme(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
