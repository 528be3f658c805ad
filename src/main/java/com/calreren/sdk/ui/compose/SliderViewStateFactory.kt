/*
 * Singleton function object that wraps each JGOSliderViewModel node in a new SliderViewState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOSliderViewModel

private object SliderViewStateFactory : (JGOSliderViewModel) -> SliderViewState {
    override operator fun invoke(node: JGOSliderViewModel): SliderViewState {
        return SliderViewState(node)
    }
}
