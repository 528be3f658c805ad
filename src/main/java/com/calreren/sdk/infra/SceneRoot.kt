/*
 * Holds the single root scene shown, guarded by a mutex for changes, and mirrors its template id
 * into the "rootSceneId" instance variable. rootSceneStateFlow carries either the splash config,
 * when no scene is shown, or the current scene's view model. Each event from the lifecycle source
 * tears the scene down and returns the flow to the splash config.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.property.App
import com.calreren.sdk.ui.RootSceneViewModel
import com.calreren.sdk.ui.SplashConfig
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.util.subscribe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SceneRoot(
    observableState: LifecycleEvents,
    private val app: App,
    private val logger: JGOAndroidLogger,
    variableRepository: VariableRepository
) : JGOSceneRoot {
    val rootSceneProperty = variableRepository.createInstanceVariable(
        varName = "rootSceneId",
        type = StringType.instance,
        value = null,
    )

    private val mutex = Mutex()
    var currentScene: Scene? = null

    /** The root scene shown, as the scripts (env.rootScene) and the actions see it. */
    override val rootScene: Scene? get() = currentScene

    // Holds either the splash bar state or the view model of the current root scene.
    val rootSceneStateFlow: MutableStateFlow<Any> = MutableStateFlow(getSystemBarState())

    /** The splash state, then each root scene shown, as the main screen draws them. */
    val screenEvents: kotlinx.coroutines.flow.Flow<com.calreren.sdk.ui.ScreenEvent>
        get() = rootSceneStateFlow.filterIsInstance()

    init {
        // Every delivered event destroys the scene, whatever the event's value.
        observableState.subscribe {
            destroyRootScene()
        }
        logger.verbose(TAG) { "[Life Cycle] constructed JGOSceneRoot" }
    }

    /**
     * The mutex serialises concurrent changes, so each old scene is destroyed exactly once before
     * the next one is stored and published.
     */
    suspend fun changeRootScene(
        scene: Scene,
        viewModel: RootSceneViewModel
    ) = mutex.withLock {
        logger.info(TAG) { "changing root scene to $scene" }
        currentScene?.destroy()
        currentScene = scene
        rootSceneProperty.setValue(propertyValue = scene.templateId)
        rootSceneStateFlow.value = viewModel
    }

    /**
     * Runs without the mutex. It resets the variable to null and the flow to a fresh splash
     * config.
     */
    fun destroyRootScene() {
        logger.info(TAG) { "destroying root scene" }
        currentScene?.destroy()
        currentScene = null
        rootSceneProperty.setValue(propertyValue = null)
        rootSceneStateFlow.value = getSystemBarState()
    }

    /**
     * A theme missing from the app config falls back to LIGHT; the loader bar color is passed as
     * configured.
     */
    fun getSystemBarState(): SplashConfig = SplashConfig(
        statusBarTheme = app.config.statusBarTheme ?: SystemBarTheme.LIGHT,
        navigationBarTheme = app.config.navigationBarTheme ?: SystemBarTheme.LIGHT,
        progressBarColor = app.config.splashLoaderBar,
    )

    companion object {
        const val TAG: LogTag = "JGOSceneRoot"
    }
}
