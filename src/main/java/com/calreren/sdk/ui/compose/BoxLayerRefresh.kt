/*
 * Calls renderBoxLayer again with the captured view model, passing s_2.I1(changed or 1) so the
 * lowest bit of changed is always set; the index argument is ignored.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.j_2
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.MapNodeMarker
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class BoxLayerRefresh(
    val viewModel: MapNodeMarker,
    private val changed: Int
) : Lambda<Unit>(2), Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, index: Int) {
        renderBoxLayer(
            viewModel,
            composer,
            s_2.I1(changed or 1)
        )
    }
}
