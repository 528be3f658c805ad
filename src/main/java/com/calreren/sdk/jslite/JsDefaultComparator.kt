package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions

/** Array sort() without a comparator: by the items' string forms, as JS does; nulls last. */
object JsDefaultComparator : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when {
        a == null && b == null -> 0
        a == null -> 1
        b == null -> -1
        else -> ValueConversions.toDisplayString(a)!!.compareTo(ValueConversions.toDisplayString(b)!!)
    }
}
