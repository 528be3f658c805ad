/*
 * Composes a box layer as two nested nodes. The outer node carries the modifier from
 * scrollingModifier. The inner node is sized to the state's content width and height, and inside
 * it every child of the view model is passed to renderLayer with changed set to 0. Both nodes are
 * built the same way: a measure policy from n_2.c with the shared alignment, the composer's key
 * hash and local map, node creation or n0, then the three setters.
 */
package com.calreren.sdk.ui.compose

import android.support.v4.media.b_2
import androidx.compose.foundation.layout.n0_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.p_2
import androidx.compose.runtime.t1_2
import androidx.compose.ui.node.g_2
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.Box
import com.calreren.sdk.ui.MapNodeMarker
import kotlinx.coroutines.d0_2
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class BoxLayerContent(
    val state: JGOPositionViewState,
    val viewModel: MapNodeMarker,
) : Lambda<Unit>(2), Function2<j_2, Int, Unit> {

    override fun invoke(composer: j_2, changed: Int) {
        // When the changed bits masked with 0xB equal 2 and B() returns true, only U() runs and
        // nothing below is emitted.
        if ((changed and 0xB) == 2 && ((composer as p_2).B())) {
            composer.U()
        } else {
            val modifier = scrollingModifier(state, composer)
            val p = composer as p_2

            // Outer box carrying the scrolling modifier
            p.a0(733328855)
            val alignment = androidx.appcompat.widget.q_2.d
            val measurePolicy = n_2.c(alignment, false, p)
            p.a0(-1323940314)
            val compositeKeyHash = s_2.T(p)
            val localMap = p.o()
            val constructor = g_2.b
            val content = androidx.compose.ui.layout.o_2.k(modifier)
            // Computed once and reused for the inner node; if it is false, s_2.q0() runs and then
            // a NullPointerException is thrown.
            val hasApplier = p.a is androidx.compose.runtime.d_2
            if (!hasApplier) {
                s_2.q0()
                throw NullPointerException()
            }
            p.d0()
            // When M is set, a new node is created from the constructor; otherwise n0() is called
            // instead.
            if (p.M) {
                p.n(constructor)
            } else {
                p.n0()
            }
            val setMeasurePolicy = g_2.f
            d0_2.y0(p, measurePolicy, setMeasurePolicy)
            val setLocalMap = g_2.e
            d0_2.y0(p, localMap, setLocalMap)
            val setCompositeKeyHash = g_2.i
            // The key hash is written only when M is set or the value from E() differs from it, so
            // an unchanged hash causes no write.
            if (p.M || p.E() != compositeKeyHash) {
                b_2.x(compositeKeyHash, p, compositeKeyHash, setCompositeKeyHash)
            }
            b_2.y(0, content, t1_2(p), p, 2058660585)

            // Inner box sized to the scrollable content
            val innerModifier = n0_2.h(
                androidx.compose.ui.k_2.a,
                state.contentWidth.value.toFloat(),
                state.contentHeight.value.toFloat()
            )
            // The inner node reuses the outer node's alignment, constructor and setters; only its
            // modifier, key hash and local map are read afresh.
            p.a0(733328855)
            val innerMeasurePolicy = n_2.c(alignment, false, p)
            p.a0(-1323940314)
            val innerKeyHash = s_2.T(p)
            val innerLocalMap = p.o()
            val innerContent = androidx.compose.ui.layout.o_2.k(innerModifier)
            if (!hasApplier) {
                s_2.q0()
                throw NullPointerException()
            }
            p.d0()
            if (p.M) {
                p.n(constructor)
            } else {
                p.n0()
            }
            d0_2.y0(p, innerMeasurePolicy, setMeasurePolicy)
            d0_2.y0(p, innerLocalMap, setLocalMap)
            if (p.M || p.E() != innerKeyHash) {
                b_2.x(innerKeyHash, p, innerKeyHash, setCompositeKeyHash)
            }
            innerContent.invoke(t1_2(p), p, 0)
            p.a0(2058660585)
            p.a0(1872505823)
            // The cast throws ClassCastException if the view model is not a Box; children are
            // rendered in list order, each with changed 0.
            for (child in (viewModel as Box).children) {
                renderLayer(child, p, 0)
            }
            b_2.z(p, false, false, true, false)
            b_2.z(p, false, false, true, false)
            p.t(false)
        }
    }
}
