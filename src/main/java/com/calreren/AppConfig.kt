package com.calreren

/** The app's build-time configuration. */
object AppConfig {
    /** The property's settings (propName, apiKey, websiteUrl, ...), as the build wrote them. */
    val PROP_CONFIG: Map<String, String> = BuildConfig.PROPERTIES
}
