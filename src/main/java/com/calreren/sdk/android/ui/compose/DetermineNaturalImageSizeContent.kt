/*
 * Restart lambda that runs DetermineNaturalImageSize again with the box and callback it captured.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composer
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.AbstractBox

internal class DetermineNaturalImageSizeContent(
    private val src: AbstractBox,
    private val onNaturalSizeDetermined: (Int, Int) -> Unit,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, forceRecomposition: Int) {
        // The composer's own flag argument is ignored; the stored flags get their lowest bit set
        // before being passed on.
        DetermineNaturalImageSize(src, onNaturalSizeDetermined, composer, s_2.I1(changed or 0b0001))
    }
}
