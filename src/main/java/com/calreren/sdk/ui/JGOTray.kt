/*
 * Keeps the tray's root scene, edge, size and shown flag, and exposes the tray state and shown
 * flag as loading sources. Assigning rootScene publishes a SceneChange built from the current size
 * and edge. Set those two first, because changing them later does not republish. A clear-app-data
 * event resets every field to its default.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.report.JGOReports
import jf.LoadingSource
import jf.loadingSourceOf
import kc.SceneChange
import nc.subscribe
import xb.AppDataEvents
import xb.ClearAppDataListener

internal class JGOTray(private val reports: JGOReports, appDataEvents: AppDataEvents, val logger: JGOLogger) {
    // Publishes a new tray state whenever the root scene changes.
    var rootScene: JGOScene? = null
        set(value) {
            field = value
            // A null scene publishes null. The size and edge are copied into the SceneChange at
            // this moment.
            this.trayState.value = value?.let { newScene ->
                SceneChange(
                    newScene.rootBox.createViewNode()!!,
                    traySize,
                    edge,
                    { newScene.logLoadTime(true) },
                )
            }
        }

    private val shown: LoadingSource<Boolean> = loadingSourceOf(false)
    var edge = Edge.LEFT
    var traySize = DEFAULT_TRAY_SIZE
    val trayState: LoadingSource<SceneChange?> = loadingSourceOf(null)

    init {
        appDataEvents.subscribe(object : ClearAppDataListener {
            override fun onClearAppData() {
                // This assignment runs the setter, which publishes a null tray state.
                rootScene = null
                shown.value = false
                edge = Edge.LEFT
                traySize = DEFAULT_TRAY_SIZE
            }
        })
    }

    fun destroyRootScene() {
        logger.log(DEBUG_TAG) { "destroyRootScene()" }
        // The scene is destroyed before the reference is dropped, and clearing it publishes a null
        // tray state.
        rootScene?.destroy()
        rootScene = null
    }

    fun getShown() = shown.value
    fun setShown(shown: Boolean) {
        this.shown.value = shown
    }

    companion object {
        private const val DEBUG_TAG = "JGOTray"
        private const val DEFAULT_TRAY_SIZE = 200f
    }

    enum class Edge {
        LEFT, TOP, RIGHT, BOTTOM;

        companion object
    }
}
