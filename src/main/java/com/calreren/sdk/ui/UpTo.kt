/*
 * A duration given in milliseconds that compares by that number; its hash is the millisecond value
 * itself, so equal instances hash alike.
 */
package com.calreren.sdk.ui

import kotlin.jvm.internal.n_2

public class UpTo(public val millis: Int) : n_2() {
    override fun toString(): String = "UpTo(millis=$millis)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpTo) return false

        if (millis != other.millis) return false

        return true
    }

    override fun hashCode(): Int = millis
}
