package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composer
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.ImageNodeMarker

// Restarts JGOSliderLayer with the captured arguments when its scope is recomposed.
internal class JGOSliderLayerRender(
    private val viewModel: ImageNodeMarker,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Restarts JGOSliderLayer with the captured flags and bit 0 forced on; dirty is not used.
     */
    override fun invoke(composer: Composer, dirty: Int) {
        JGOSliderLayer(viewModel, composer, s_2.I1(changed or 1))
    }
}
