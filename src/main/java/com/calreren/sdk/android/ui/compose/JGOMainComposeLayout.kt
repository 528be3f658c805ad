/*
 * Hosts the activity's Compose UI and links it to the app view model in both directions.
 * setActivityContent installs the composition and creates one AppViewState per view model, then
 * attaches it. The view model drives the screen through AppView calls that write Compose state,
 * and content reads that state to draw the root scene, the tray drawer, the loading overlay and
 * the navigation bar backdrop. On each recomposition content reports screen size, safe-area insets
 * and keyboard visibility back to the view model. Tray and drawer changes run on the composition's
 * coroutine scope under one mutex, and drawer open or close flows back through a snapshot flow.
 */
package com.calreren.sdk.android.ui.compose

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.DrawerValue
import androidx.compose.material.MaterialTheme
import androidx.compose.material.DrawerState
import androidx.compose.material.ModalDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.LocalImageLoader
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.imePadding
import com.calreren.sdk.R
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.ui.compose.CalrerenBox
import com.calreren.sdk.ui.compose.CalrerenLoadingOverlay
import com.calreren.sdk.ui.compose.CalrerenRoot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.calreren.sdk.android.ui.DialogHost
import com.calreren.sdk.android.ui.MainLayout
import com.calreren.sdk.android.ui.applySettings
import com.calreren.sdk.android.ui.onTrayOpen
import com.calreren.sdk.android.ui.view.JGOFullScreenVideoDialog
import com.calreren.sdk.ui.AppView
import com.calreren.sdk.ui.DialogSpec
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.ui.JGORootSceneViewModel as MainRoot
import com.calreren.sdk.box.AppActions as Media
import com.calreren.sdk.ui.SafeAreaInsets
import com.calreren.sdk.ui.ScreenEvent as SceneRoot
import com.calreren.sdk.ui.SplashConfig as SplashRoot
import com.calreren.sdk.ui.TrayScene
import com.calreren.sdk.ui.systemBarColor
import com.calreren.sdk.ui.systemBarTheme

/**
 * edgeToEdge picks how the navigation bar is handled: it is either subtracted from the reported
 * screen height or reported as the bottom safe-area inset.
 */
internal class JGOMainComposeLayout(
    val activity: JGOMainActivity,
    val appViewModel: JGOAppViewModel,
    val logger: JGOLogger,
    val display: JGOAndroidDisplay,
    val audio: JGOAudio,
    val coilImageLoader: ImageLoader,
    val edgeToEdge: Boolean,
) : MainLayout {

    /**
     * Built with the activity; AppViewState.showDialog forwards every DialogSpec to it.
     */
    val dialogHost = DialogHost(activity)

    override fun setActivityContent() {
        logger.i(TAG) { "setActivityContent()" }
        activity.setContent {
            val scope = rememberCoroutineScope()
            // Keyed on appViewModel, so a new AppViewState is created and attached only when the
            // view model instance changes. Its scope belongs to this composition, so tray
            // coroutines launched on it are cancelled when the composition leaves.
            val state = remember(appViewModel) {
                AppViewState(scope).also { appViewModel.attach(it) }
            }

            MaterialTheme {
                CompositionLocalProvider(LocalImageLoader provides coilImageLoader) {
                    content(state)
                }
            }

            // Runs when the content leaves composition or appViewModel changes, disposing the view
            // model's disposables.
            DisposableEffect(appViewModel) {
                onDispose {
                    appViewModel.disposables.dispose()
                }
            }
        }
    }

    override fun release() {
    }

    @Composable
    private fun content(appViewState: AppViewState) {
        ProvideWindowInsets {
            // imePadding removes the keyboard height from this box, so the constraints used for
            // the screen size below already exclude the keyboard.
            BoxWithConstraints(Modifier.imePadding().fillMaxSize()) {
                val density = LocalDensity.current
                // Assigned during composition, so display.density follows the current density
                // every time this box recomposes.
                display.density = density.density
                val insets = LocalWindowInsets.current
                val navigationBarHeight = with(density) { insets.systemBars.bottom.toDp() }
                with(density) {
                    // Example at density 2.5 with maxHeight 2000px and a 120px bar: 2000px is
                    // 800dp and the bar is 48dp. Without edge to edge the height is 752dp with a
                    // 0dp bottom inset. With edge to edge the height is 800dp with a 48dp bottom
                    // inset.
                    appViewModel.setScreenSize(
                        constraints.maxWidth.toDp(),
                        constraints.maxHeight.toDp() - if (edgeToEdge) 0.dp else navigationBarHeight,
                    )
                    appViewModel.setSafeAreaInsets(
                        SafeAreaInsets(
                            insets.systemBars.left.toDp(),
                            insets.systemBars.top.toDp(),
                            insets.systemBars.right.toDp(),
                            if (edgeToEdge) navigationBarHeight else 0.dp,
                        )
                    )
                }
                // Read from the ime insets, so it changes as the keyboard animates in or out.
                appViewModel.setKeyboardVisible(insets.ime.isVisible)

                val drawerState = appViewState.drawerState
                // Swipe gestures work only while a tray scene is set, because setTrayScene sets
                // trayOpen to scene != null.
                val gesturesEnabled = appViewState.trayOpen.value
                ModalDrawer(
                    drawerContent = {
                        drawerContent(appViewState.sceneState.value)
                    },
                    drawerState = drawerState,
                    gesturesEnabled = gesturesEnabled,
                    content = {
                        CalrerenRoot(appViewState.rootState.value)
                    },
                )

                // Declared after ModalDrawer in the same box, so the overlay draws above both the
                // root and the drawer.
                CalrerenLoadingOverlay(appViewState.loadingIndicator.value)

                val root = appViewState.rootState.value
                // Background behind the navigation bar when not drawing edge to edge
                if (!edgeToEdge && root != null) {
                    // LIGHT maps to a black backdrop and DARK to a white one.
                    val color = when (root.systemBarTheme) {
                        SystemBarTheme.LIGHT -> Color.Black
                        SystemBarTheme.DARK -> Color.White
                    }
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(navigationBarHeight)
                            .align(Alignment.BottomCenter)
                            .background(color)
                    )
                }

                // drawerState lives as long as the AppViewState, so this collector starts once per
                // state. snapshotFlow emits the current value first, so the closed branch runs
                // once at startup. After that it runs on each real open or close.
                LaunchedEffect(drawerState) {
                    snapshotFlow { drawerState.isOpen }.collect { open ->
                        if (open) {
                            appViewModel.onTrayOpened()
                        } else {
                            // Reached for every close, whether by swipe, scrim tap or
                            // setTrayState(false), so the tray always hears about closing.
                            val tray = appViewModel.tray
                            tray.setOpen(false)
                            tray.listener.onTrayClosed()
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun drawerContent(tray: TrayScene?) {
        // With no tray scene the drawer gets an empty Box, so drawerContent always emits content.
        if (tray == null) {
            Box {}
        } else {
            CalrerenBox(tray.box)
        }
    }

    /**
     * The AppView given to appViewModel.attach. Its mutableStateOf fields are read by content, so
     * writing them from view model calls triggers recomposition.
     */
    inner class AppViewState(
        val scope: CoroutineScope,
    ) : AppView {
        val rootState = mutableStateOf<SceneRoot?>(null)
        val sceneState = mutableStateOf<TrayScene?>(null)
        val trayOpen = mutableStateOf(false)
        val loadingIndicator = mutableStateOf<Loading.Indicator>(Loading.Indicator.None)

        /**
         * Created directly rather than remembered, so it lives exactly as long as this
         * AppViewState.
         */
        var drawerState = DrawerState(DrawerValue.Closed)

        // Serializes changes to the tray scene and the drawer state
        val mutex = Mutex()

        override fun setTrayScene(scene: TrayScene?) {
            logger.i(TAG) { "setTrayScene($scene)" }
            // trayOpen changes at once so gestures switch immediately, while the scene and drawer
            // updates below wait for the mutex.
            trayOpen.value = scene != null
            scope.launch {
                mutex.withLock {
                    if (scene != null) {
                        sceneState.value = scene
                        scene.onShow()
                    } else {
                        // close() suspends until the drawer animation ends, so the scene is
                        // cleared only after the drawer is no longer visible.
                        drawerState.close()
                        sceneState.value = null
                    }
                }
            }
        }

        /**
         * Read by CalrerenLoadingOverlay on the next recomposition.
         */
        override fun setLoadingIndicator(indicator: Loading.Indicator) {
            logger.i(TAG) { "setLoadingIndicator($indicator)" }
            loadingIndicator.value = indicator
        }

        override suspend fun setRoot(root: SceneRoot) {
            logger.i(TAG, null) { "setRoot($root) started..." }
            // Work done before publishing. MainRoot applies its settings and clears the window
            // background. SplashRoot applies its system bars and uses the splash drawable as the
            // window background.
            when (root) {
                is MainRoot -> {
                    applySettings(activity, root.settings)
                    appViewModel.setSettings(root.settings)
                    activity.window.setBackgroundDrawable(null)
                }
                is SplashRoot -> {
                    JGOAndroidDisplay.applySystemBars(activity, root.systemBarColor, root.systemBarTheme)
                    activity.window.setBackgroundDrawableResource(R.drawable.jgo_splash_composite)
                }
            }

            // Publishing the root recomposes CalrerenRoot and the navigation bar backdrop.
            rootState.value = root

            // For MainRoot the system bars are applied only after rootState is published, unlike
            // SplashRoot, whose bars were set before.
            when (root) {
                is MainRoot -> {
                    JGOAndroidDisplay.applySystemBars(activity, root.systemBarColor, root.systemBarTheme)
                }
                is SplashRoot -> Unit
            }
        }

        /**
         * Suspends the caller until the full-screen video dialog's await returns.
         */
        override suspend fun playFullscreenVideo(item: Media.Video) {
            logger.i(TAG, null) { "playFullscreenVideo($item)" }
            JGOFullScreenVideoDialog.await(activity, item, audio, logger)
        }

        override fun showDialog(dialog: DialogSpec<*>) {
            logger.i(TAG, null) { "showDialog($dialog)" }
            dialogHost.show(dialog)
        }

        override fun setTrayState(open: Boolean) {
            logger.i(TAG) { "setTrayState($open)" }
            // Queued behind any pending setTrayScene through the mutex. open() and close() suspend
            // while the drawer animates.
            scope.launch {
                mutex.withLock {
                    if (open) {
                        drawerState.open()
                    } else {
                        drawerState.close()
                    }
                }
            }
            // Called right away, before the launched drawer open has run or finished.
            if (open) {
                onTrayOpen(activity)
            }
        }
    }

    companion object {
        private const val TAG = "JGOMainComposeLayout"
    }
}
