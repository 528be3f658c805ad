/*
 * Singleton function object that wraps each JGOImageViewModel node in a new ImageComposeState2.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOImageViewModel

private object ImageComposeState2Factory : (JGOImageViewModel) -> ImageComposeState2 {
    override operator fun invoke(node: JGOImageViewModel): ImageComposeState2 {
        return ImageComposeState2(node)
    }
}
