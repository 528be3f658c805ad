package com.calreren.sdk.box

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What a box saves of itself so that a scene built again shows it as it was. */
@Serializable
sealed class BoxState

@Serializable
@SerialName("pager")
data class JGOPagerBoxState(val pageIndex: Int) : BoxState()

@Serializable
@SerialName("video")
data class JGOVideoBoxState(val playing: Boolean, val time: Int) : BoxState()

@Serializable
@SerialName("zoomableImage")
data class JGOZoomableImageBoxState(val panX: Float, val panY: Float, val zoom: Float) : BoxState()

/** What a box keeps of itself with its scene stack item (JGOAppSceneStack.putItemData). */
typealias BoxValue = BoxState
