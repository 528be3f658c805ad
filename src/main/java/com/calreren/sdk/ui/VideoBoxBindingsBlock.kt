/*
 * Pushes the video box's muted value to the view.
 */
package com.calreren.sdk.ui

import boxes.VideoBox
import views.VideoBoxBinding

internal val VideoMutedBinding: (VideoBoxBinding, VideoBox) -> Unit = { b, box ->
    b.setMuted(box.muted.value)
}
