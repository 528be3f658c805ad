package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLocale

/**
 * Null fraction-digit bounds leave the digit count unspecified. Rounding defaults to HALF_EXPAND.
 */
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
        /**
         * Ties round away from zero: 2.5 gives 3, -2.5 gives -3.
         */
        HALF_EXPAND("halfExpand"),
        HALF_TRUNC("halfTrunc"),
        /**
         * Ties round to the even neighbour: 2.5 gives 2, 3.5 gives 4.
         */
        HALF_EVEN("halfEven");

        public companion object {
            // Index of all modes by their JS name
            public val JS_NAME_INDEX: RoundingModeIndex = RoundingModeIndex(ArrayList(entries.map { it.jsName to it }))
        }
    }
}
