package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composer
import com.ibm.icu.impl.s_2

// Restarts monitorScroll with the captured receiver when its scope is recomposed.
internal class JGOReplicatorMonitorScrollRender(
    private val viewState: JGOReplicatorViewState,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Calls monitorScroll with the captured flags and bit 0 forced on; the dirty argument goes
     * unused.
     */
    override fun invoke(composer: Composer, dirty: Int) {
        viewState.monitorScroll(composer, s_2.I1(changed or 1))
    }
}
