/*
 * Forwards the app's scene, tray, loading, brightness and session state to a compose host.
 * Construction derives a loading flag from the loading state and the root scene. attach then
 * subscribes the host to each stream through a collector that runs on the Android threads'
 * dispatcher. It also hands the host's dialog renderer to the dialogs, which wait on that renderer
 * before they can render.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.android.AndroidThreads
import com.calreren.sdk.android.ui.compose.AppComposeHost
import com.calreren.sdk.box.PushInteractor
import com.calreren.sdk.box.ScreenMetrics
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.AppPermissions
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.Lifecycle
import com.calreren.sdk.infra.SceneInteractionController
import com.calreren.sdk.infra.SceneRoot
import com.calreren.sdk.infra.SceneServices
import com.calreren.sdk.infra.SessionManager
import com.calreren.sdk.location.LocationHandler
import com.calreren.sdk.util.FlowObserver
import com.calreren.sdk.util.JGOThreads
import kotlinx.coroutines.flow.d0_2
import kotlinx.coroutines.flow.h0_2
import kotlinx.coroutines.flow.v0_2

public class AppViewModel(
    public val logger: AppLogger,
    public val lifecycle: Lifecycle,
    public val rootLayoutSpec: ScreenMetrics,
    sceneRoot: SceneRoot,
    public val tray: TrayController,
    public val dialogs: JGODialogs,
    loading: Loading,
    public val brightness: ActiveBoxTracker,
    public val sceneServices: SceneServices,
    threads: JGOThreads,
    public val pushInteractor: PushInteractor,
    public val locationHandler: LocationHandler,
    appPermissions: AppPermissions,
    interactionController: SceneInteractionController,
    public val launchUriHandler: JGOLaunchUriHandler,
    nodeContext: NodeContext,
    public val session: SessionManager
) {
    /**
     * The threads passed in must be AndroidThreads, or this cast throws at construction.
     */
    private val collector = FlowObserver((threads as AndroidThreads).dispatcher)
    public val sceneFlow: v0_2 = sceneRoot.rootSceneStateFlow
    /**
     * sceneFlow must be initialised above this line because it feeds the flag. The flag is true
     * while loading is true or no scene exists, so loading false with a null scene still reads as
     * loading.
     */
    private val loadingState: d0_2 = d0_2(
        h0_2(loading.state),
        sceneFlow
    ) { isLoading, scene -> isLoading == true || scene == null }

    public fun attach(host: AppComposeHost) {
        collector.collect({ host.onLoadingState(it) }, loadingState)
        collector.collect({ host.onScene(it) }, sceneFlow)
        collector.collect({ host.onTrayOpen(it) }, trayOpen)
        collector.collect({ host.onTrayState(it) }, trayState)
        collector.collect({ host.onBrightness(it) }, brightness.state)
        collector.observe(session.state) { host.onSessionState(it) }
        // Completing the deferred releases every JGODialogs.await call that is waiting for a
        // renderer.
        dialogs.currentJob.complete(host.activity.dialogRenderer)
    }

    public val trayState: v0_2    = tray.sceneState
    public val trayOpen: v0_2     = tray.isOpenFlow
}
