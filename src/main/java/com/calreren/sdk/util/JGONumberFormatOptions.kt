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
    }

    /**
     * How a formatted number is rounded
     */
    public enum class RoundingMode {
        /**
         * Ties round away from zero: 2.5 gives 3, -2.5 gives -3.
         */
        HALF_EXPAND,
        /**
         * Ties round to the even neighbour: 2.5 gives 2, 3.5 gives 4.
         */
        HALF_EVEN,
    }
}
