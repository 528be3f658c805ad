/*
 * Compares the input against LIGHT's string and then DARK's, ignoring case. For example, Dark
 * misses light, matches dark and yields DARK. An input of blue matches neither and yields null.
 */
package com.calreren.sdk.ui;

public final class SystemBarThemeCompanion {
    // Matches the JSON value case-insensitively; returns null when nothing matches.
    public static SystemBarTheme parseSystemBarTheme(String value) {
        SystemBarTheme theme = SystemBarTheme.LIGHT;
        if (!kotlin.text.StringsKt.equals(value, theme.getJsonValue(), true)) {
            theme = SystemBarTheme.DARK;
            if (!kotlin.text.StringsKt.equals(value, theme.getJsonValue(), true)) {
                theme = null;
            }
        }
        return theme;
    }
}
