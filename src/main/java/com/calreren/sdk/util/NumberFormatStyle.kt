package com.calreren.sdk.util

/**
 * The style a number is formatted in: [CurrencyStyle], [UnitStyle] or the plain [NoOpHandler].
 */
public interface NumberFormatStyle
