/*
 * Number format style pairing a currency sign with the currency.
 */
package com.calreren.sdk.util

public data class CurrencyStyle(
    val currencySign: JGONumberFormatOptions.CurrencySign,
    val currency: CurrencyCode
) : NumberFormatStyle
