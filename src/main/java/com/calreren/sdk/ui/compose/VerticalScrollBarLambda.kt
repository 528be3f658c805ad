/*
 * Same as the horizontal variant except that it passes f_2.b instead of f_2.d of the scope's g()
 * value to computePageOffset; the scope must be an h0_2.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.pager.r_2
import androidx.compose.ui.node.h0_2
import kotlin.Pair
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import u.f_2
import v.e_2

internal class VerticalScrollBarLambda (
    private val state: r_2
) : Lambda<Pair<Float, Float>>(1), Function1<e_2, Pair<Float, Float>> {
    override fun invoke(
        scope: e_2
    ): Pair<Float, Float> = computePageOffset(state, f_2.b((scope as h0_2).g()))
}
