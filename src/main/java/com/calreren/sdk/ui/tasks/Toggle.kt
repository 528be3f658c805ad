/*
 * Tray task that carries a size, an edge and an expiry flag.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.ui.TrayController as JGOTray

data class Toggle(
    val size: Float,
    val edge: JGOTray.Edge,
    val ttlExpired: Boolean,
) : TrayTask()
