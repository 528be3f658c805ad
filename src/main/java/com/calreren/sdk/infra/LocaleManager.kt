/*
 * Keeps the app's locale in the variable repository under "locale", with "language_code" and
 * "country_code" derived from it, and reads it back as a JGOLocale, filling gaps from the default
 * locale. When the supported list changes, setSupportedLocales stores it in the global settings.
 * It then compares it with the list stored before and with the device's locales, and switches the
 * locale through setLocale when the current one no longer fits.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.persistent.GlobalSettings
import com.calreren.sdk.persistent.GlobalSettingsStore
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.util.ValueConversions

class LocaleManager(
    private val variables: VariableRepository,
    localeSettings: LocalizationServiceImpl,
    globalSettings: GlobalSettingsStore,
) : LocaleProvider {
    private val localeSettings: LocalizationService = localeSettings
    private val globalSettings: GlobalSettings = globalSettings

    /** The locale as its observers ([LocaleObservable]) follow it. */
    @JvmField
    val propertyStore = LocaleProperties(variables)

    /**
     * Starts from the list stored in the global settings, or ["en-US"] when none is stored or it
     * is not a list.
     */
    var supportedLocales: List<String> =
        globalSettings.properties["supportedLocales"] as? List<String>
            ?: listOf("en-US")
        private set

    override fun getCurrentLocale(): JGOLocale {
        val localeString = ValueConversions.toDisplayString(variables.getVariable(name = "locale")?.value)
        // if not set at all, ensure we return *something*
        var locale = DEFAULT_LOCALE
        if (localeString != null) {
            // A malformed tag falls back to the default locale; a locale without
            // a country takes the default locale's country.
            var resolvedLocale = JGOLocale.parse(localeString)
            // Example: "fr" parses with a blank country, so it becomes language "fr" with the
            // default locale's country and the parsed variant.
            if (resolvedLocale != null) {
                if (resolvedLocale.country.isBlank()) {
                    resolvedLocale = JGOLocale(resolvedLocale.language, locale.country, resolvedLocale.variant)
                }
            } else {
                resolvedLocale = locale
            }
            locale = resolvedLocale
        }
        return locale
    }

    /**
     * The value is written first and then read back through getCurrentLocale, so the language and
     * country codes come from the resolved locale; a malformed value writes the default locale's
     * codes.
     */
    fun setLocale(value: String) {
        variables.getVariable(name = "locale")?.setValue(value, true, true)
        val locale = getCurrentLocale()
        variables.getVariable(name = "language_code")?.setValue(locale.language, true, true)
        variables.getVariable(name = "country_code")?.setValue(locale.country, true, true)
    }

    @Synchronized
    fun setSupportedLocales(supportedLocales: List<String>?) {
        // A null or empty list becomes the default locale's tag alone, so the list is never empty.
        @Suppress("NAME_SHADOWING") val supportedLocales = (supportedLocales?.takeIf { it.isNotEmpty() } ?: listOf(DEFAULT_LOCALE.languageTag))
        this.supportedLocales = supportedLocales
        // A locale variable that is missing or not a String gives null, which no list contains, so
        // a new locale is always chosen then.
        val locale = variables.getVariable(name = "locale")?.value as? String
        val added: List<String> = supportedLocales
        // These are the locales stored before this call; they must be read before the new list is
        // saved over them.
        val removed: List<String> =
            (globalSettings as GlobalSettingsStore).properties["supportedLocales"] as? List<String>
                ?: listOf("en-US")
        // Holds the locales that are new in this call. Example: stored ["en-US"] and new ["en-US",
        // "fr-FR"] give ["fr-FR"].
        val unusedLocaleList = if (removed.isEmpty()) {
            added.toList()
        } else {
            added.filter { !removed.contains(it) }
        }
        // Saving this state globally now
        (globalSettings as GlobalSettingsStore).properties.put(ListPreferenceValue(this.supportedLocales), "supportedLocales")
        val deviceSupportedLocales = localeSettings.getSupportedLocales()
        val bestDeviceSupportedLocale =
            JGOLocale.resolve(deviceSupportedLocales, this.supportedLocales)
        // Continuing the example: if resolve picks "fr-FR" from the device's locales, it is newly
        // added, so the locale switches even though "en-US" is still supported.
        if (!added.contains(locale) || unusedLocaleList.contains(bestDeviceSupportedLocale)) {
            // The current locale is no longer supported, or a newly supported
            // locale fits the device better.
            setLocale(bestDeviceSupportedLocale)
        }
    }

    companion object {
        val DEFAULT_LOCALE: JGOLocale = JGOLocale.DEFAULT
    }
}
