/*
 * Lists the screen transitions, pairs each with its opposite, and reads them from text.
 * Serialization uses camel-case serial names.
 */
package com.calreren.sdk.box.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class JGOTransition {
    @SerialName("fade")
    FADE,

    @SerialName("slideLeft")
    SLIDE_LEFT,

    @SerialName("slideRight")
    SLIDE_RIGHT,

    @SerialName("slideUp")
    SLIDE_UP,

    @SerialName("slideDown")
    SLIDE_DOWN,

    @SerialName("flipLeft")
    FLIP_LEFT,

    @SerialName("flipRight")
    FLIP_RIGHT,

    @SerialName("flipUp")
    FLIP_UP,

    @SerialName("flipDown")
    FLIP_DOWN,
    ;

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    internal fun reverse(): JGOTransition = when (this) {
        FADE -> FADE
        SLIDE_LEFT -> SLIDE_RIGHT
        SLIDE_RIGHT -> SLIDE_LEFT
        SLIDE_UP -> SLIDE_DOWN
        SLIDE_DOWN -> SLIDE_UP
        FLIP_LEFT -> FLIP_RIGHT
        FLIP_RIGHT -> FLIP_LEFT
        FLIP_UP -> FLIP_DOWN
        FLIP_DOWN -> FLIP_UP
    }

    companion object {
        /**
         * Slides accept both snake and camel case, but flips accept only snake case, so "flipLeft"
         * yields null here even though it is FLIP_LEFT's serial name.
         */
        private val mTransitionMappings = mapOf(
            "fade" to FADE,

            "slide_left" to SLIDE_LEFT,
            "slideLeft" to SLIDE_LEFT,

            "slide_right" to SLIDE_RIGHT,
            "slideRight" to SLIDE_RIGHT,

            "slide_up" to SLIDE_UP,
            "slideUp" to SLIDE_UP,

            "slide_down" to SLIDE_DOWN,
            "slideDown" to SLIDE_DOWN,

            "flip_down" to FLIP_DOWN,
            "flip_left" to FLIP_LEFT,
            "flip_right" to FLIP_RIGHT,
            "flip_up" to FLIP_UP,
        )

        /**
         * Matching is exact and case-sensitive: "\"slide_up\"" gives SLIDE_UP, while "Fade", null,
         * blank or unknown text give null.
         */
        fun fromString(value: String?): JGOTransition? {
            if (value.isNullOrBlank()) return null

            // Strip one pair of surrounding double quotes, if present.
            var transitionKey: String = value
            // The length check stops a lone quote from passing both tests and making substring(1,
            // 0) throw.
            if (transitionKey.length >= 2 && transitionKey.startsWith("\"") && transitionKey.endsWith("\"")) {
                transitionKey = transitionKey.substring(1, transitionKey.length - 1)
            }
            return mTransitionMappings[transitionKey]
        }
    }
}
