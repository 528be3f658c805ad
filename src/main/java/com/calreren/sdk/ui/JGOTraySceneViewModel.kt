/*
 * Holds a tray scene's root box, width, edge and layout callback.
 */
package com.calreren.sdk.ui

internal data class JGOTraySceneViewModel(
    val rootBox: BaseViewModel,
    val width: Float,
    val edge: TrayController.Edge,
    val onLayoutCreated: () -> Unit,
)
