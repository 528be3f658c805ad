package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions

internal object SumSequence : (Any?) -> Sequence<Any?> {
    /**
     * When toSequenceOrNull gives null, the single value becomes a one-element sequence.
     */
    override fun invoke(value: Any?): Sequence<Any?> = ValueConversions.toSequenceOrNull(value) ?: sequenceOf(value)
}
