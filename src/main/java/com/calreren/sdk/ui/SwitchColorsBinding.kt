/*
 * Builds one SwitchBox.Colors from the box's four color strings and sets it on the view, so all
 * four colors refresh together. Thumbs and tracks each fall back to their own default.
 */
package com.calreren.sdk.ui

import boxes.SwitchBox
import util.Color
import util.ColorDefaults
import views.SwitchBinding

internal val SwitchColorsBinding: (SwitchBinding, SwitchBox) -> Unit = { b, box ->
    // Unparseable colors fall back to the defaults
    b.setColors(
        SwitchBox.Colors(
            onThumb = Color.parse(box.onThumbColor.value) ?: ColorDefaults.DEFAULT_THUMB,
            offThumb = Color.parse(box.offThumbColor.value) ?: ColorDefaults.DEFAULT_THUMB,
            onTrack = Color.parse(box.onTrackColor.value) ?: ColorDefaults.DEFAULT_TRACK,
            offTrack = Color.parse(box.offTrackColor.value) ?: ColorDefaults.DEFAULT_TRACK
        )
    )
}
