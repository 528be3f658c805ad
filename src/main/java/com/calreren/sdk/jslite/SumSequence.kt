package com.calreren.sdk.jslite

import coil.decode.h_2

private object SumSequence : (Any?) -> Sequence<Any?> {
    /**
     * When h_2.P gives null, the single value becomes a one-element sequence.
     */
    override fun invoke(value: Any?): Sequence<Any?> = h_2.P(value) ?: sequenceOf(value)
}
