package com.calreren.sdk.property

import kotlinx.serialization.Serializable

/** A property (venue) code such as "amcr"; it keys every per-property store. */
@Serializable
data class PropertyCode(val value: String) {
    override fun toString(): String = value
}
