package com.calreren.sdk.property

import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.ui.SystemBarThemeCompanion
import com.calreren.sdk.util.ColorParser
import com.calreren.sdk.util.JGOColor

/** One property: its code and its configuration (AppConfig.PROP_CONFIG). */
class JGOProperty(code: String, val config: Map<String, String>) {
    val propertyCode: PropertyCode = PropertyCode(code)

    /** The themes of the system bars the configuration sets ("light" or "dark"), if it sets them. */
    val statusBarTheme: SystemBarTheme? get() = SystemBarThemeCompanion.parseSystemBarTheme(config["statusBarTheme"])
    val navigationBarTheme: SystemBarTheme? get() = SystemBarThemeCompanion.parseSystemBarTheme(config["navigationBarTheme"])

    /** The keyword the property's text messages carry ("smsKeyword"), if it has one. */
    val smsKeyword: String? get() = config["smsKeyword"]

    /** The property's API key ("apiKey"), if the configuration gives one: the stamp of its reports. */
    val apiKey: String? get() = config["apiKey"]

    /** The colour of the splash screen's loading indicator ("splashLoaderBar"), black without one. */
    val splashLoaderBar: JGOColor get() = ColorParser.parse(config["splashLoaderBar"]) ?: JGOColor.BLACK
}
