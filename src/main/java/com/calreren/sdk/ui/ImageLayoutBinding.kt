/*
 * Turns an image box's position, size and repeat strings into typed layout settings and hands them
 * to a background-image view in one setImageLayout call. Views of any other ImageBinding kind are
 * left untouched.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOImageSize
import model.DimensionType
import views.BackgroundImageBinding
import views.ImageBinding

internal val ImageLayoutBinding: (ImageBinding, JGOImageBox) -> Unit = { b, box ->
    if (b is BackgroundImageBinding) {
        // A null or empty position, or one with no entry in sPositionMappings, falls back to
        // TOP_LEFT.
        val position: JGOImageBox.ImagePosition = box.position.value.let {
            if (it.isNullOrEmpty()) {
                JGOImageBox.ImagePosition.TOP_LEFT
            } else {
                JGOImageBox.ImagePosition.sPositionMappings[it]
                    ?: JGOImageBox.ImagePosition.TOP_LEFT
            }
        }

        val imageSize = JGOImageSize.parse(box.size.value)

        // Repeat values match case-insensitively, so "Repeat-X" gives REPEAT_X, while empty, null
        // or unknown text gives NONE.
        val repeat = box.repeat.value.let {
            when {
                it.isNullOrEmpty() -> JGOImageBox.ImageRepeat.NONE
                it.equals("repeat-x", ignoreCase = true) -> JGOImageBox.ImageRepeat.REPEAT_X
                it.equals("repeat-y", ignoreCase = true) -> JGOImageBox.ImageRepeat.REPEAT_Y
                it.equals("repeat", ignoreCase = true) -> JGOImageBox.ImageRepeat.REPEAT
                else -> JGOImageBox.ImageRepeat.NONE
            }
        }

        // Wrap the content when either background dimension is auto-sized
        val wrapContent =
            box.backgroundSize.width.dimension?.type == DimensionType.Auto ||
                box.backgroundSize.height.dimension?.type == DimensionType.Auto

        // All four values go in one call, so a change to any one of the three bound keys
        // re-applies the whole layout.
        b.setImageLayout(
            position = position,
            imageSize = imageSize,
            imageRepeat = repeat,
            wrapContent = wrapContent
        )
    }
}
