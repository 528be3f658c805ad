/*
 * Deserializable response wrapping a success flag and an optional payload of keyed string
 * messages.
 */
package com.calreren.sdk.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class JGOLocaleMessagesModel(
    public val success: Boolean = false,
    public val data: Data? = null
) {
    /**
     * Neither field has a default, so decoding fails when either is absent from the JSON.
     */
    @Serializable
    public data class Data(
        @SerialName("last_modified") public val lastModified: Double,
        public val messages: Map<String, String>
    )
}
