/*
 * Describes the splash screen's look: the status and navigation bar themes, served through the
 * SystemBarThemes overrides, and the progress bar colour. Equality covers all three values. color
 * is only another name for progressBarColor, so it needs no place in equals or hashCode.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.util.JGOColor

public class SplashConfig(
    private val statusBarTheme: SystemBarTheme,
    private val navigationBarTheme: SystemBarTheme,
    public val progressBarColor: JGOColor
) : SystemBarThemes() {
    /** The name the main screen gives the loading indicator's colour. */
    val color: JGOColor get() = progressBarColor

    /**
     * These return the constructor's themes unchanged, so the bars keep whatever was passed when
     * the config was made.
     */
    override fun getNavigationBarTheme():SystemBarTheme = navigationBarTheme
    override fun getStatusBarTheme(): SystemBarTheme    = statusBarTheme

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SplashConfig) return false

        if (statusBarTheme != other.statusBarTheme) return false
        if (navigationBarTheme != other.navigationBarTheme) return false
        if (progressBarColor != other.progressBarColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statusBarTheme.hashCode()
        result = 31 * result + navigationBarTheme.hashCode()
        result = 31 * result + progressBarColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "JGOSplash(" +
                "statusBarTheme=$statusBarTheme, " +
                "navigationBarTheme=$navigationBarTheme, " +
                "progressBarColor=$progressBarColor)"
    }
}
