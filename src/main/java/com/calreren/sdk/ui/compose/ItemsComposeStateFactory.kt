/*
 * Singleton function object that wraps each JGOEmbedViewModel node in a new ItemsComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOEmbedViewModel

private object ItemsComposeStateFactory : (JGOEmbedViewModel) -> ItemsComposeState {
    override operator fun invoke(node: JGOEmbedViewModel): ItemsComposeState {
        return ItemsComposeState(node)
    }
}
