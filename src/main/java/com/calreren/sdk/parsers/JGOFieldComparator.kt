package com.calreren.sdk.parsers

/** SORT: orders maps by their [field]; numbers by value, anything else by its text, missing fields first. */
class JGOFieldComparator<T>(private val field: String) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val x = (a as? Map<*, *>)?.get(field)
        val y = (b as? Map<*, *>)?.get(field)
        return if (x is Number && y is Number) x.toDouble().compareTo(y.toDouble()) else compareValues(x?.toString(), y?.toString())
    }
}
