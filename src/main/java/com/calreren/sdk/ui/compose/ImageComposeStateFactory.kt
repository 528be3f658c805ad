/*
 * Singleton function object that wraps each JGOVideoViewModel node in a new ImageComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOVideoViewModel

private object ImageComposeStateFactory : (JGOVideoViewModel) -> ImageComposeState {
    override operator fun invoke(node: JGOVideoViewModel): ImageComposeState {
        return ImageComposeState(node)
    }
}
