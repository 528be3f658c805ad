/*
 * Serializable Lottie box state, tagged "lottie", storing the play count and playback progress.
 */
package com.calreren.sdk.box

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("lottie")
public data class JGOLottieBoxState(
    public val plays: Int,
    public val progress: Float,
) : BoxState()
