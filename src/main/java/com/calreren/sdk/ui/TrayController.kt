package com.calreren.sdk.ui

import com.calreren.sdk.android.RootSceneObserver
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.monitor.BooleanType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.util.observeValue
import kotlinx.coroutines.flow.MutableStateFlow

class TrayController(
    val reporter: JGOReports,
    observableState: LifecycleEvents,
    val logger: AppLogger,
    variables: VariableRepository
) {
    val isOpenFlow = MutableStateFlow(false)
    val isTrayOpenMonitor = variables.createInstanceVariable("isTrayOpen", BooleanType, false)
    var trayWidth = 200f
    var edge = Edge.LEFT

    init {
        // The observer is handed this controller itself.
        observableState.observeValue(observer = RootSceneObserver(this))
    }

    fun destroy() {
        logger.verbose("JGOTray") { "Destroy root scene" }
        // Destroys the current scene before the reference is cleared, then closes the tray.
        scene?.destroy()
        updateRootScene(null)
        setOpen(false)
    }

    /**
     * Keeps the flow and the isTrayOpen instance variable in step.
     */
    fun setOpen(isOpen: Boolean) {
        isOpenFlow.value = isOpen
        isTrayOpenMonitor.setValue(isOpen, true, true)
    }

    /** Closes the tray (the root scene renderer closes it for a new root scene). */
    fun close() = setOpen(false)

    fun updateRootScene(scene: Scene?) {
        this.scene = scene
        sceneChanges.value = scene?.let { TrayScene(it.layoutRoot) { it.reportLoadTime(true) } }
    }

    fun setRootScene(newScene: Scene, width: Float?, edge: Edge?) {
        // The previous scene is destroyed before being replaced. A null width or edge keeps the
        // earlier value.
        this.scene?.destroy()
        logger.verbose("JGOTray") { "Set root scene to $newScene, trayWidth=$width, edge=$edge" }
        width?.let { trayWidth = it }
        edge?.let { this.edge = it }
        updateRootScene(newScene)
    }
    var scene: Scene? = null

    /** The tray's scene as the drawer shows it, each time it changes. */
    val sceneChanges = MutableStateFlow<TrayScene?>(null)

    /** Whether the soft keyboard shows over the screen (the main screen tells it). */
    val keyboardVisible = MutableStateFlow(false)

    /** Whether the tray's scene was shown in the drawer, and the name the view model gives the reports. */
    var isShown = false
        private set
    fun setShown(shown: Boolean) {
        isShown = shown
    }
    val reports: JGOReports get() = reporter

    /** The tray's size as the tray actions give it (the scene TTL monitor's toggle): its width. */
    val size: Float get() = trayWidth

    /** Whether the tray is open over the root scene. */
    fun isVisible(): Boolean = isOpenFlow.value

    /** Told when the user closes the tray. */
    var listener: TrayListener = TrayListener { }

    fun interface TrayListener {
        fun onTrayClosed()
    }

    enum class Edge {
        LEFT, TOP, RIGHT, BOTTOM;

        companion object
    }

    companion object
}
