package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composer
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.SliderNodeMarker

// Restarts JGOSwitchLayer with the captured arguments when its scope is recomposed.
internal class JGOSwitchLayerRender(
    private val viewModel: SliderNodeMarker,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Restarts JGOSwitchLayer with the captured flags and bit 0 forced on; the dirty argument is
     * ignored.
     */
    override fun invoke(composer: Composer, dirty: Int) {
        JGOSwitchLayer(viewModel, composer, s_2.I1(changed or 1))
    }
}
