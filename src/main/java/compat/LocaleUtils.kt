package compat

/** The scene-destination helpers, under the package the URL-scheme navigation imports them from. */
typealias LocaleUtils = com.calreren.sdk.box.params.LocaleUtils
