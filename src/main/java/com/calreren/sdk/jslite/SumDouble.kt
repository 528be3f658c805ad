package com.calreren.sdk.jslite

import coil.decode.h_2

private object SumDouble : (Any?) -> Double {
    /**
     * A null result from h_2.I counts as 0.0.
     */
    override fun invoke(value: Any?): Double = h_2.I(value) ?: 0.0
}
