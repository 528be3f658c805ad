package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions

internal object SumDouble : (Any?) -> Double {
    /**
     * A null result from toDoubleOrNull counts as 0.0.
     */
    override fun invoke(value: Any?): Double = ValueConversions.toDoubleOrNull(value) ?: 0.0
}
