/*
 * Invoking this resets the held scene's load time, passing false.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.box.Scene

class SceneLoadTimeReset(private val newRootScene: Scene) : () -> Unit {
    override fun invoke() {
        newRootScene.resetLoadTimeInMilliseconds(false)
    }
}
