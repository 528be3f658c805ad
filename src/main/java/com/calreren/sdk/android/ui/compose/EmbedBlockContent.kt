/*
 * Function object that renders JGOEmbedLayer for the stored view model, ignoring the incoming
 * flags and passing the stored changed mask with its lowest bit set through updateChangedFlags.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calreren.sdk.ui.TimerNodeMarker

internal class EmbedBlockContent(
    private val viewModel: TimerNodeMarker,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) =
        JGOEmbedLayer(viewModel, composer, updateChangedFlags(changed or 1))
}
