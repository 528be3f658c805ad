package com.calreren.sdk.ui

import com.calreren.sdk.box.BarcodeBox
import com.calreren.sdk.box.ContainerBox
import com.calreren.sdk.box.GradientBox
import com.calreren.sdk.box.RadialGradientBox
import com.calreren.sdk.box.AnnulusBox
import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.SwitchBox
import com.calreren.sdk.box.SliderBox
import com.calreren.sdk.box.PagerBox
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.TextBox
import com.calreren.sdk.box.TextFieldBox
import com.calreren.sdk.box.JGOWebviewBox
import com.calreren.sdk.box.VideoBox
import com.calreren.sdk.box.LottieBox

// The boxes are the view models the box renderers draw (ui/compose/CalrerenBox.kt); these are the
// names the renderers give them.
typealias LayoutBoxViewModel = ContainerBox
typealias TextBoxViewModel = TextBox
typealias ImageViewModel = JGOImageBox
typealias IncludeBoxViewModel = IncludeBox
internal typealias SwitchViewModel = SwitchBox
internal typealias SliderViewModel = SliderBox
typealias PagerViewModel = PagerBox
internal typealias GradientBoxViewModel = GradientBox
internal typealias RadialGradientViewModel = RadialGradientBox
internal typealias TextFieldViewModel = TextFieldBox
internal typealias AnnulusViewModel = AnnulusBox
typealias BarcodeViewModel = BarcodeBox
typealias WebViewModel = JGOWebviewBox
internal typealias VideoViewModel = VideoBox
internal typealias JGOLottieViewModel = LottieBox

// What the main screen shows (infra/SceneRoot.rootSceneStateFlow): the splash state until the root
// scene renderer shows a scene, then the root scene's view model.
typealias RootSceneViewModel = JGORootSceneViewModel
typealias ScreenEvent = SystemBarThemes
typealias LoadingEvent = SplashConfig
typealias TransitionEvent = JGORootSceneViewModel

/** A container's pull-to-refresh, as its scroll container (ui/compose/CalrerenScrollContainer) offers it. */
interface ScrollModel {
    /** Whether pulling the container down refreshes it. */
    fun isRefreshable(): Boolean

    /** Runs the refresh a pull asked for. */
    fun refresh()

    /** Whether the pull gesture is on. */
    fun isSwipeEnabled(): Boolean
}
