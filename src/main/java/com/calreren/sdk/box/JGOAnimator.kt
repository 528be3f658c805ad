package com.calreren.sdk.box

/** The animations of box attributes (ANIMATE, EXPANDO, annulus changes). */
interface JGOAnimator {
    /** How an animated value moves from its start to its end. */
    enum class AnimateEasing { LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT }
}
