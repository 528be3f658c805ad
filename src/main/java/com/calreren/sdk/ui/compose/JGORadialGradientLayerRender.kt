package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composer
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.SubmitButtonNodeMarker

// Restarts JGORadialGradientLayer with the captured arguments when its scope is recomposed.
internal class JGORadialGradientLayerRender(
    private val viewModel: SubmitButtonNodeMarker,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Only the captured flags, with bit 0 set, reach JGORadialGradientLayer; the dirty value
     * supplied on restart is unused.
     */
    override fun invoke(composer: Composer, dirty: Int) {
        JGORadialGradientLayer(viewModel, composer, s_2.I1(changed or 1))
    }
}
