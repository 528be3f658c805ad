package com.calreren.sdk.android

/** The screen the app shows on. */
interface JGODisplay {
    /** The window's brightness, 0 to 1, or negative while it follows the system's. */
    fun getScreenBrightness(): Float

    fun setScreenBrightness(screenBrightness: Float)
}

/** The scale of the scene's points to the screen's pixels. */
fun interface JGOViewport {
    fun density(): Float
}
