package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composer
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.BaseViewModel

// Restarts JGOLayer with the captured arguments when its scope is recomposed.
internal class JGOLayerRender(
    private val viewModel: BaseViewModel,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Forces bit 0 on in the captured changed flags before restarting; the dirty argument passed
     * in is never used.
     */
    override fun invoke(composer: Composer, dirty: Int) {
        JGOLayer(viewModel, composer, s_2.I1(changed or 1))
    }
}
