/*
 * Abstract pair of getters giving separate themes for the status and navigation bars.
 */
package com.calreren.sdk.ui;

public abstract class SystemBarThemes {
    public abstract SystemBarTheme getStatusBarTheme();

    public abstract SystemBarTheme getNavigationBarTheme();
}
