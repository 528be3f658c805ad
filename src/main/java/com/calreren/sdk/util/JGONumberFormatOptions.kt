/*
 * Bundles a value with its format style, locale, and fraction and rounding settings for number
 * formatting, built from a loosely typed option map keyed by JS Intl names. create reads the
 * shared fraction and rounding keys once. It then picks the style from the value's type: Money
 * gets a currency style, DistanceResult gets a unit style, and any other number gets a no-op
 * style. Missing or unknown option values fall back to the companion defaults instead of failing.
 */
package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLocale

public data class JGONumberFormatOptions(
    public val value: Number,
    public val style: NumberFormatStyle,
    public val locale: JGOLocale,
    public val minimumFractionDigits: Int? = null,
    public val maximumFractionDigits: Int? = null,
    public val roundingMode: RoundingMode = defaultRoundingMode,
) {
    public companion object {
        public val defaultUnitDisplay: JGOUnitDisplay = JGOUnitDisplay.SHORT
        public val defaultCurrencySign: CurrencySign = CurrencySign.STANDARD
        public val defaultRoundingMode: RoundingMode = RoundingMode.HALF_EXPAND

        /**
         * The options for formatting [value] in [locale], from JS Intl-style [options]
         * (minimumFractionDigits, maximumFractionDigits, roundingMode, currencySign,
         * unitDisplay): Money in its currency, a DistanceResult in its unit, a number plainly.
         */
        public fun create(options: Map<String, Any?>?, value: Any, locale: JGOLocale): JGONumberFormatOptions {
            val min = ValueConversions.toIntOrNull(options?.get("minimumFractionDigits"))
            val max = ValueConversions.toIntOrNull(options?.get("maximumFractionDigits"))
            // Looks up the option string by its JS spelling, such as "halfEven"; a missing option
            // or a name the index does not hold gives HALF_EXPAND.
            val rounding = options?.get("roundingMode")?.toString()?.let { RoundingMode.JS_NAME_INDEX.byJsName[it] }
                ?: defaultRoundingMode
            // Money must be matched before the JGONumberOperations branch, because Money
            // implements that interface and would otherwise lose its currency style.
            return when (value) {
                is Money -> {
                    // Matches enum names ignoring case, so "accounting" selects ACCOUNTING; a null
                    // or unrecognised value gives STANDARD.
                    val sign = CurrencySign.entries.firstOrNull { it.name.equals(options?.get("currencySign")?.toString(), ignoreCase = true) }
                    JGONumberFormatOptions(value.amount, CurrencyStyle(sign ?: defaultCurrencySign, value.currency), locale, min, max, rounding)
                }
                is DistanceResult -> {
                    // The same case-insensitive match as currencySign, falling back to SHORT.
                    val display = JGOUnitDisplay.values().firstOrNull { it.name.equals(options?.get("unitDisplay")?.toString(), ignoreCase = true) }
                    JGONumberFormatOptions(value.value, UnitStyle(display ?: defaultUnitDisplay, value.unit), locale, min, max, rounding)
                }
                is JGONumberOperations -> JGONumberFormatOptions(value.toNumber(), NoOpHandler.INSTANCE, locale, min, max, rounding)
                else -> JGONumberFormatOptions(value as Number, NoOpHandler.INSTANCE, locale, min, max, rounding)
            }
        }
    }

    public enum class CurrencySign {
        STANDARD,
        ACCOUNTING,
    }

    /**
     * How a formatted number is rounded. Each jsName is a key in JS_NAME_INDEX, so spellings
     * must stay distinct.
     */
    public enum class RoundingMode(public val jsName: String) {
        CEIL("ceil"),
        FLOOR("floor"),
        EXPAND("expand"),
        TRUNC("trunc"),
        HALF_EXPAND("halfExpand"),
        HALF_TRUNC("halfTrunc"),
        HALF_EVEN("halfEven");

        public companion object {
            // Index of all modes by their JS name
            public val JS_NAME_INDEX: RoundingModeIndex = RoundingModeIndex(ArrayList(entries.map { it.jsName to it }))
        }
    }
}
