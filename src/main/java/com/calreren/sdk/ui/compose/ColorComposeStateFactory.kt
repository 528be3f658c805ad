/*
 * Singleton function object that wraps each JGOLoadingViewModel node in a new ColorComposeState on
 * every call.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOLoadingViewModel

private object ColorComposeStateFactory : (JGOLoadingViewModel) -> ColorComposeState {
    override operator fun invoke(node: JGOLoadingViewModel): ColorComposeState {
        return ColorComposeState(node)
    }
}
