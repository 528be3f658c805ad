package com.calreren.sdk.report

import java.util.Locale

object Report {
    /** Milliseconds as seconds with two decimals: 1534 gives "1.53". */
    fun formatSeconds(millis: Long): String = String.format(Locale.US, "%.2f", millis / 1000.0)
}
