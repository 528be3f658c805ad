package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.p_2
import com.calreren.sdk.ui.IncludeSceneViewModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

internal object IncludeLayerLambda : Lambda<Unit>(4),
    Function4<o_2, IncludeSceneViewModel?, j_2, Int, Unit> {
    /** Renders the root box of the include scene, if there is one. */
    override fun invoke(
        transitionContainer: o_2,
        includeScene: IncludeSceneViewModel?,
        composer: j_2,
        changed: Int
    ) {
        var dirty = changed
        // Record whether the scene argument changed since the last composition
        if (changed and 0x70 == 0) {
            dirty = changed or if ((composer as p_2).f(includeScene)) 32 else 16
        }
        // Only bits 0x80 and 0x10 may be set under mask 0x2D1 for U() to run; any other
        // combination renders.
        if (dirty and 0x2D1 == 0x90 && ((composer as p_2).B())) {
            composer.U()
        } else if (includeScene != null) {
            renderLayer(includeScene.rootBox, composer, 0)
        }
    }
}
