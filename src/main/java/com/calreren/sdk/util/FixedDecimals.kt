package com.calreren.sdk.util

import java.util.Locale

/** The number with exactly [digits] decimals: 1.5 with 3 gives "1.500". */
fun Double.formatFixedDecimals(digits: Int): String = String.format(Locale.US, "%.${digits}f", this)
