/*
 * Singleton function object that wraps each JGOSwitchViewModel node in a new SwitchViewState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOSwitchViewModel

private object SwitchViewStateFactory : (JGOSwitchViewModel) -> SwitchViewState {
    override operator fun invoke(node: JGOSwitchViewModel): SwitchViewState {
        return SwitchViewState(node)
    }
}
