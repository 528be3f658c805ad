/*
 * Singleton function object that wraps each JGOLottieViewModel node in a new ProgressComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOLottieViewModel

private object ProgressComposeStateFactory : (JGOLottieViewModel) -> ProgressComposeState {
    override operator fun invoke(node: JGOLottieViewModel): ProgressComposeState {
        return ProgressComposeState(node)
    }
}
