/*
 * Reads and writes box kinds as JSON strings. On decoding, the serializer passes the string to
 * fromJsonName, which strips every character that is not a letter or digit and lower-cases the
 * rest before looking it up, so "nonScrollingBox", "non-scrolling-box" and "NON_SCROLLING_BOX" all
 * give NON_SCROLLING_BOX; an unknown name throws. On encoding, it writes the lower-cased name with
 * its underscores kept.
 */
package com.calreren.sdk.box.params

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The box kinds a scene is made of, in the order of ui/BoxTypeMap.java. In JSON a kind is its
 * name in any case, with or without separators ("nonScrollingBox", "NON_SCROLLING_BOX").
 */
@Serializable(with = JGOBoxTypeSerializer::class)
enum class JGOBoxType {
    BOX, NON_SCROLLING_BOX, FLEX, NON_SCROLLING_FLEX, INCLUDE, REPLICATOR, NON_SCROLLING_REPLICATOR,
    IMAGE, VIDEO, TEXT, GRADIENT, RADIAL_GRADIENT, ANNULUS, WEBVIEW, PDF, TEXTFIELD, TEXTAREA,
    SUBMITBUTTON, PAGER, BARCODE, SLIDER, SWITCH, LOADING, SIGNATURE, LOTTIE, EMBED, HIDDENFIELD,
    PULL, SHAKE, SWIPE, TIMER, HW_BTN;

    companion object {
        /**
         * Example: "Non_Scrolling-Box" becomes "nonscrollingbox". Two entries with the same key
         * would collide, and associateBy would keep only the last.
         */
        private fun key(name: String) = name.filter { it.isLetterOrDigit() }.lowercase()

        private val byKey = entries.associateBy { key(it.name) }

        fun fromJsonName(name: String?): JGOBoxType? = name?.let { byKey[key(it)] }
    }
}

object JGOBoxTypeSerializer : KSerializer<JGOBoxType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.calreren.sdk.box.params.JGOBoxType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOBoxType {
        val name = decoder.decodeString()
        return JGOBoxType.fromJsonName(name) ?: throw SerializationException("Unknown box type '$name'")
    }

    override fun serialize(encoder: Encoder, value: JGOBoxType) {
        // NON_SCROLLING_BOX is written as "non_scrolling_box", and fromJsonName reads that back to
        // the same entry.
        encoder.encodeString(value.name.lowercase())
    }
}
