/*
 * Holds the inspector's optional web bridge in a state flow that starts empty; none of the
 * collaborators passed to the constructor is kept as a property in the code here.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.SceneRoot
import com.calreren.sdk.infra.SceneStack
import com.calreren.sdk.infra.WebBridge
import com.calreren.sdk.jslite.ScriptEngine
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.Http
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.ui.TrayController
import kotlinx.coroutines.flow.MutableStateFlow

internal class AppInspector(
    propertyManager: JGOPropertyManager,
    sceneRoot: SceneRoot?,
    variableRepository: VariableRepository?,
    sceneStack: SceneStack,
    trayController: TrayController?,
    variableMonitor: JGOVariableMonitor?,
    sceneGlobals: SceneGlobals?,
    logger: AppLogger,
    http: Http?,
    environment: ScriptEngine?,
) {
    /**
     * Keeps only its latest value: null until a bridge is set, then the most recent one.
     */
    private val webBridge = MutableStateFlow<WebBridge?>(null)

    companion object
}
