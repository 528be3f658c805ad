package com.calreren.sdk.infra

/** Where formatting reads the app's current locale from (the locale manager). */
fun interface InfraSettings {
    fun getCurrentLocale(): JGOLocale
}

typealias InfraProvider = InfraSettings
typealias LocaleProvider = InfraSettings

/** The localization service the container holds. */
typealias LocalizationServiceImpl = PlatformWrapper
