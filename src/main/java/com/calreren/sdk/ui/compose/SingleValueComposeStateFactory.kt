/*
 * Singleton function object that wraps each JGOAnnulusViewModel node in a new
 * SingleValueComposeState on every call.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOAnnulusViewModel

private object SingleValueComposeStateFactory : (JGOAnnulusViewModel) -> SingleValueComposeState {
    override operator fun invoke(node: JGOAnnulusViewModel): SingleValueComposeState {
        return SingleValueComposeState(node)
    }
}
