/*
 * Connects the app's streams (scene events, dialogs, actions, loading state, keyboard and tray
 * state) to a platform AppView, and feeds platform input (size, insets, keyboard, launch uris,
 * orientation, pushes) into the root layout spec, launch handler and tray. attach registers view
 * callbacks on subscriptions, which is built on the threads' main context. loadingState is derived
 * from the scene stream as well as the loading state. The methods near the end convert Dp and
 * safe-area values and delegate to the earlier handlers. Launch parameters are stored as pending
 * and applied at once only when the handler reports ready.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.infra.PermissionChecker as JGOAppPermissions
import com.calreren.sdk.infra.JGOLifecycle
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.SceneRoot as JGOSceneRoot

import com.calreren.sdk.report.trayDataOf
import com.calreren.sdk.report.data
import com.calreren.sdk.report.id
import com.calreren.sdk.box.isLandscape
import com.calreren.sdk.box.setLandscape
import com.calreren.sdk.box.params.OT_LANDSCAPE
import com.calreren.sdk.box.params.OT_PORTRAIT
import com.calreren.sdk.ui.Loading as LoadingStates

import com.calreren.sdk.box.AppActions
import com.calreren.sdk.ui.JGODialogs as DialogsState

import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import androidx.compose.ui.unit.Dp

import com.calreren.sdk.android.ShutdownCoroutineHolder as ThreadPool
import com.calreren.sdk.android.mainContext
import com.calreren.sdk.util.parseUriParams

import com.calreren.sdk.infra.InteractionState as AppState
import com.calreren.sdk.box.RootLayoutSpec as JGORootLayoutSpec

import com.calreren.sdk.infra.LaunchUri
import com.calreren.sdk.infra.LaunchUriHandler
import com.calreren.sdk.infra.SceneNavigator as Navigator
import com.calreren.sdk.persistent.SettingsStore as UriSchemeStore

/**
 * Primary view model for managing the overarching application.
 */
class JGOAppViewModel(
    val logger: JGOLogger,
    val lifecycle: JGOLifecycle,
    val rootLayoutSpec: JGORootLayoutSpec,
    root: JGOSceneRoot,
    val tray: JGOTray,
    dialogs: DialogsState,
    actions: AppActions,
    loadingStates: LoadingStates,
    val navigator: Navigator,
    val threads: ThreadPool,
    val appState: AppState,
    @Suppress("UNUSED_PARAMETER") permissions: JGOAppPermissions,
    @Suppress("UNUSED_PARAMETER") uriSchemeStore: UriSchemeStore,
    val launchUriHandler: LaunchUriHandler,
) {
    /**
     * Built from the threads' main context; attach registers the view callbacks here.
     */
    var subscriptions = ViewSubscriptions(threads.mainContext())
    val sceneFlow = root.screenEvents
    val dialogs = dialogs.events

    val actions = actions.events
    /**
     * combine emits only after both the loading state and the scene stream have produced a value.
     * From then on, Idle is reported while the latest scene event is a LoadingScreenEvent; for any
     * other event, the stored loading state passes through unchanged.
     */
    val loadingState = loadingStates.state.asStateFlow().combine(sceneFlow) { last, event ->
        when (event) {
            is LoadingScreenEvent -> LoadingStates.State.Idle
            else -> last
        }
    }
    val sceneChanges = tray.sceneChanges
    val keyboardVisible = tray.keyboardVisible

    /**
     * Attaches platform implementations.
     */
    fun attach(view: AppView) {
        // Each stream forwards its values to one view callback. Nothing in this class removes
        // them, so calling attach again registers a second set on the same subscriptions.
        subscriptions.add(actions) { view.onAppAction(it) }
        subscriptions.collect(loadingState) { view.onLoadingState(it) }
        subscriptions.collect(sceneFlow) { view.onScreenEvent(it) }
        subscriptions.collect(keyboardVisible) { view.onKeyboardVisible(it) }
        subscriptions.collect(sceneChanges) { view.onSceneChange(it) }
        subscriptions.collect(tray.isOpenFlow) { view.setTrayState(it) }
        subscriptions.add(dialogs) { dialog -> view.showDialog(dialog) }
    }

    fun onKeyboardVisibilityChanged(visible: Boolean) {
        rootLayoutSpec.logger.debug("JGORootLayoutSpec") { "keyboard visibility: $visible" }
        // The spec values here, in onSizeChanged and in updateLayoutMetrics are all set with true
        // as the second argument.
        rootLayoutSpec.keyboardVisible.set(visible, true)
    }

    fun onLaunchUri(value: LaunchUri?) {
        val handler = launchUriHandler
        handler.logger.debug("JGOLaunchUriHandler") { "onLaunchUri: $value" }
        handler.logger.debug("JGOLaunchUriHandler") { "saveUriSchemeParams: $value" }
        // A null value still reaches setLaunchData (with null) and still clears pendingParams, so
        // parameters from an earlier launch never carry over.
        val parameters = value?.parameters
        handler.setLaunchData(parameters?.get("data"))
        handler.pendingParams.clear()
        if (value != null) {
            val scheme = value.scheme
            if (!scheme.isNullOrEmpty() && scheme == "notification") {
                // Notification launches open the referenced content directly
                val sceneId = JGOSceneId.fromString(parameters?.get("sceneId"))
                val contentId = JGOContentId.fromString(parameters?.get("contentId"))
                val smsKeyword = parameters?.get("smsKeyword")
                // Both ids must parse. Otherwise nothing opens, and this launch leaves
                // pendingParams empty.
                if (sceneId != null && contentId != null) {
                    handler.router.openContent(sceneId, contentId, smsKeyword)
                }
            } else if (scheme.equals(handler.config.app.scheme, ignoreCase = true)) {
                // Launched through the app's own scheme: fall back to the raw uri when there are no parameters
                var query: String? = value.parameters.toString()
                if (query.isNullOrEmpty()) {
                    query = value.uri
                }
                handler.logger.info("JGOLaunchUriHandler") { "saveUriSchemeParams: $query" }
                // Replaces pendingParams as a whole rather than merging into it.
                handler.pendingParams = parseUriParams(query)
            } else {
                // Unlike the app's own scheme, there is no fallback to the raw uri here, so empty
                // parameters leave pendingParams cleared.
                val query = value.parameters.toString()
                if (query.isNotEmpty()) {
                    handler.logger.info("JGOLaunchUriHandler") { "saveUriSchemeParams: $query" }
                    handler.pendingParams = parseUriParams(query)
                } else {
                    handler.logger.info("JGOLaunchUriHandler") { "saveUriSchemeParams: no parameters" }
                }
            }
        }
        // When the handler is not ready, the parameters stay in pendingParams and are not applied
        // here.
        if (handler.state.isReady) {
            handler.applyPendingParams()
        }
    }

    fun onSizeChanged(width: Float, height: Float) {
        rootLayoutSpec.logger.debug("JGORootLayoutSpec") { "size changed: $width x $height" }
        rootLayoutSpec.width.set(width, true)
        rootLayoutSpec.height.set(height, true)
        // For example, landscape at width 1280 gives true, while landscape at 800 gives false; in
        // portrait it is false at any width.
        rootLayoutSpec.largeLandscape.set(rootLayoutSpec.isLandscape() && width >= 1024f, true)
    }

    /**
     * Tells the tray everything is ready to be shown.
     */
    fun showTray() {
        tray.setShown(true)
        // setShown runs regardless of scene, but trayData and trayShownAt are recorded only when
        // the tray has a scene.
        val scene = tray.scene
        if (scene != null) {
            val reports = tray.reports
            reports.trayData = trayDataOf(scene.data, scene.id)
            reports.trayShownAt = reports.clock.now()
        }
    }

    fun updateLayoutMetrics(insets: Insets) {
        rootLayoutSpec.insetTop.set(insets.top, true)
        // The status bar height always mirrors the top inset.
        rootLayoutSpec.statusBarHeight.set(insets.top, true)
        rootLayoutSpec.insetLeft.set(insets.left, true)
        rootLayoutSpec.insetRight.set(insets.right, true)
        rootLayoutSpec.insetBottom.set(insets.bottom, true)
        // For example, a bottom inset of 0 gives false and 34 gives true; a negative value also
        // gives false.
        rootLayoutSpec.hasBottomInset.set(insets.bottom > 0f, true)
    }

    /**
     * Sets the orientation of the app.
     */
    fun setOrientationLock(orientation: JGOOrientationType) {
        val spec = rootLayoutSpec
        // Flip only when the current orientation differs from the requested lock
        val mismatched = if (spec.isLandscape()) {
            orientation == JGOOrientationType.OT_PORTRAIT
        } else {
            orientation == JGOOrientationType.OT_LANDSCAPE
        }
        if (mismatched) {
            spec.setLandscape(!spec.isLandscape())
        }
    }


    // What the main screen (JGOMainComposeLayout) tells the view model, in the names it gives them

    /** What the view model collects for its view, dropped when the view goes. */
    val disposables: ViewSubscriptions get() = subscriptions

    /**
     * Dp.value is passed through unconverted, so the spec holds dp numbers, which the 1024
     * threshold in onSizeChanged is compared against.
     */
    fun setScreenSize(width: Dp, height: Dp) = onSizeChanged(width.value, height.value)

    /**
     * Insets takes left, top, right, bottom in that order.
     */
    fun setSafeAreaInsets(insets: SafeAreaInsets) =
        updateLayoutMetrics(Insets(insets.left.value, insets.top.value, insets.right.value, insets.bottom.value))

    fun setKeyboardVisible(visible: Boolean) {
        // keyboardVisible is the tray's value. It is written first, and the spec is updated only
        // when the visibility actually changes.
        if (keyboardVisible.value != visible) {
            keyboardVisible.value = visible
            onKeyboardVisibilityChanged(visible)
        }
    }

    fun onTrayOpened() = showTray()

    fun setSettings(orientation: JGOOrientationType) = setOrientationLock(orientation)

    /**
     * Shows [push] over the app while it is shown (its view resumed): a message with the push's
     * title; false when the app is not shown, so the push service posts a notification instead.
     */
    fun showPushInContentIfVisible(push: com.calreren.sdk.android.notifications.PushMessage): Boolean {
        if (!appState.isAppActive()) {
            return false
        }
        // The emit is launched on threads.scope with its dispatcher, so this returns true before
        // the dialog reaches subscribers.
        threads.scope.launch(threads.dispatcher) { dialogs.emit(MessageDialog(push.message, push.title)) }
        return true
    }
}
