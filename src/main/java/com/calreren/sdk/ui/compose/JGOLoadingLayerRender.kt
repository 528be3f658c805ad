package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composer
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.VideoNodeMarker

// Restarts JGOLoadingLayer with the captured arguments when its scope is recomposed.
internal class JGOLoadingLayerRender(
    private val viewModel: VideoNodeMarker,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Restarts with the captured changed flags and bit 0 forced on; the dirty argument is ignored
     * here.
     */
    override fun invoke(composer: Composer, dirty: Int) {
        JGOLoadingLayer(viewModel, composer, s_2.I1(changed or 1))
    }
}
