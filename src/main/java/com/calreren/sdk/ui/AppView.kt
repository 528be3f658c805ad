package com.calreren.sdk.ui

import com.calreren.sdk.box.AppActions
import androidx.compose.ui.unit.Dp
import com.calreren.sdk.box.BoxItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The main screen as the app's view model drives it (JGOMainComposeLayout's AppViewState): its root,
 * tray, loading indicator, dialogs and full-screen video; the view model's events are told in those
 * terms.
 */
interface AppView {
    fun setTrayScene(scene: TrayScene?)
    fun setLoadingIndicator(indicator: Loading.Indicator)
    suspend fun setRoot(root: ScreenEvent)
    suspend fun playFullscreenVideo(item: AppActions.Video)
    fun showDialog(dialog: UiAction)
    fun setTrayState(open: Boolean)

    suspend fun onAppAction(action: AppActions.Video) = playFullscreenVideo(action)

    /** Idle while the splash shows its own spinner, else shown while some work asks for it. */
    fun onLoadingState(state: Any) = setLoadingIndicator(
        if (state is List<*> && state.isNotEmpty()) Loading.Indicator.Loading(state.filter { it.toString().isNotBlank() }.joinToString("\n")) else Loading.Indicator.None,
    )

    suspend fun onScreenEvent(event: ScreenEvent) = setRoot(event)

    fun onKeyboardVisible(visible: Boolean) {}

    fun onSceneChange(scene: TrayScene?) = setTrayScene(scene)
}

/** The tray's scene as the drawer shows it: its root box, and what showing it reports. */
class TrayScene(val box: BoxItem, private val shown: () -> Unit) {
    fun onShow() = shown()
}

/** The view model's subscriptions to what it shows, collected on [context] (the main thread) until disposed. */
class ViewSubscriptions(context: CoroutineContext) {
    private val scope = CoroutineScope(context + SupervisorJob())

    fun <T> collect(flow: Flow<T>, collector: suspend (T) -> Unit) {
        scope.launch { flow.collect { collector(it) } }
    }

    /** The view model's name for [collect]. */
    fun <T> add(flow: Flow<T>, collector: suspend (T) -> Unit) = collect(flow, collector)

    fun dispose() = scope.cancel()
}

/** The name the view model gives the splash event, during which the overlay's indicator stays idle. */
typealias LoadingScreenEvent = LoadingEvent

/** The screen's edges that system bars cover, in dp. */
data class SafeAreaInsets(val left: Dp, val top: Dp, val right: Dp, val bottom: Dp)

/** The app's tray, under the name the view model gives it. */
typealias JGOTray = TrayController

/** The main screen's name for a dialog it shows. */
typealias DialogSpec<T> = UiAction

/** The bars' themes as the main screen applies them: the status bar's and the navigation bar's. */
val SystemBarThemes.systemBarColor: SystemBarTheme get() = statusBarTheme
val SystemBarThemes.systemBarTheme: SystemBarTheme get() = navigationBarTheme
