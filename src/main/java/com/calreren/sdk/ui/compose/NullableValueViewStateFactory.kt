/*
 * Singleton function object that builds a new NullableValueViewState from each
 * JGORadialGradientViewModel node it is given.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGORadialGradientViewModel

private object NullableValueViewStateFactory :
    (JGORadialGradientViewModel) -> NullableValueViewState {
    override operator fun invoke(node: JGORadialGradientViewModel): NullableValueViewState {
        return NullableValueViewState(node)
    }
}
