/*
 * Builds a lazy log message for a root-scene request, so the string is only formatted when
 * invoked.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOScene

internal class SetRootSceneMessage(
    private val newScene: JGOScene,
    private val traySize: Float?,
    private val newEdge: TrayController.Edge
) : () -> String {
    override fun invoke(): String = "setRootScene($newScene, $traySize, $newEdge)"
}
