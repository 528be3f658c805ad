package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.p_2
import com.calreren.sdk.ui.RootSceneViewModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

internal object RootLayerLambda : Lambda<Unit>(4),
    Function4<o_2, RootSceneViewModel, j_2, Int, Unit> {
    /** Renders the root box of the root scene. */
    override fun invoke(
        transitionContainer: o_2,
        it: RootSceneViewModel,
        composer: j_2,
        changed: Int
    ) {
        var dirty = changed
        // Record whether the scene argument changed since the last composition
        if (changed and 0x70 == 0) {
            dirty = changed or if ((composer as p_2).f(it)) 32 else 16
        }
        // U() runs only when bits 0x80 and 0x10 are set under mask 0x2D1; every other combination
        // renders.
        if (dirty and 0x2D1 == 0x90 && ((composer as p_2).B())) {
            composer.U()
        } else {
            // The scene is non-null, so every pass that reaches here renders.
            renderLayer(it.rootBox, composer, 0)
        }
    }
}
