package com.calreren.sdk.android

import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.ui.TrayController

/** Takes the tray's scene down and closes the tray when the app's data is cleared. */
class RootSceneObserver(private val tray: TrayController) : AppLifecycleListener() {
    override fun onClearAppData() = tray.destroy()
}
