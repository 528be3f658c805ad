/*
 * Renders a tree of layer view models as Jetpack Compose UI and converts the SDK's style values
 * into Compose types. JGOLayer picks a composable by the view model's runtime type. Each layer
 * composable gets its state from rememberViewState, which attaches that state to the view model
 * while the composable is in the composition. The layer checks whether it is visible, then builds
 * its outer modifier with commonModifier. Boxes and replicators wrap their children in
 * CalrerenScrollContainer, which can add swipe and pull-to-refresh handling. Included and root
 * scenes are wrapped in CalrerenTransitionContainer, which animates from one scene value to the
 * next.
 */
package com.calreren.sdk.ui.compose

import android.widget.FrameLayout
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.compose.JGOBarcodeLayer
import com.calreren.sdk.android.ui.compose.JGOButtonLayer
import com.calreren.sdk.android.ui.compose.JGOCameraLayer
import com.calreren.sdk.android.ui.compose.JGOCanvasLayer
import com.calreren.sdk.android.ui.compose.JGOEmbedLayer
import com.calreren.sdk.android.ui.compose.JGOImageLayer
import com.calreren.sdk.android.ui.compose.JGOMapLayer
import com.calreren.sdk.android.ui.compose.JGOPagerLayer
import com.calreren.sdk.android.ui.compose.JGOSignatureLayer
import com.calreren.sdk.android.ui.compose.JGOWebLayer
import com.calreren.sdk.assets.JGOAndroidFontLoader
import com.calreren.sdk.assets.JGOFontCategory
import com.calreren.sdk.assets.JGOFontDescriptor
import com.calreren.sdk.assets.fromName
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOEnterKeyHint
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScrollSnap
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.JGOTextParams
import com.calreren.sdk.box.JGOTextShadow
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.JGOFormTextAttributes
import com.calreren.sdk.box.params.JGORoundedCorners
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.infra.JGOContainer
import com.calreren.sdk.infra.instance
import com.calreren.sdk.ui.AbsoluteLayout
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.ui.BorderWidths
import com.calreren.sdk.ui.BoxViewModel
import com.calreren.sdk.ui.ButtonViewModel
import com.calreren.sdk.ui.CameraViewModel
import com.calreren.sdk.ui.CanvasViewModel
import com.calreren.sdk.ui.EdgeInsets
import com.calreren.sdk.ui.EmbedViewModel
import com.calreren.sdk.ui.FillDimension
import com.calreren.sdk.ui.FixedDimension
import com.calreren.sdk.ui.GradientViewModel
import com.calreren.sdk.ui.ImageViewModel
import com.calreren.sdk.ui.IncludeViewModel
import com.calreren.sdk.ui.IncludedScene
import com.calreren.sdk.ui.LayerLayout
import com.calreren.sdk.ui.LayerViewModel
import com.calreren.sdk.ui.LayoutDimension
import com.calreren.sdk.ui.LoadingIndicator
import com.calreren.sdk.ui.LoadingViewModel
import com.calreren.sdk.ui.MapViewModel
import com.calreren.sdk.ui.PagerViewModel
import com.calreren.sdk.ui.RadialGradientViewModel
import com.calreren.sdk.ui.ReplicatorViewModel
import com.calreren.sdk.ui.RootContent
import com.calreren.sdk.ui.RootLoading
import com.calreren.sdk.ui.RootScene
import com.calreren.sdk.ui.ScrollModel
import com.calreren.sdk.ui.SignatureViewModel
import com.calreren.sdk.ui.SizedLayout
import com.calreren.sdk.ui.SliderViewModel
import com.calreren.sdk.ui.SpinnerIndicator
import com.calreren.sdk.ui.SwitchViewModel
import com.calreren.sdk.ui.TextFieldViewModel
import com.calreren.sdk.ui.TextViewModel
import com.calreren.sdk.ui.VideoViewModel
import com.calreren.sdk.ui.ViewState
import com.calreren.sdk.ui.ViewStateHost
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.util.JGOColor
import html.parseHtml
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Each typed overload passes a constructor to the generic rememberViewState below, so every layer
 * type gets the same create-once, attach and detach lifecycle.
 */
@Composable
fun rememberViewState(viewModel: CameraViewModel): CameraViewState =
    rememberViewState(viewModel) { CameraViewState(it) }

/**
 * The two callbacks are captured only when the state is first created, because the remember inside
 * is keyed on the view model alone; lambdas passed on later recompositions are ignored.
 */
@Composable
fun rememberViewState(
    viewModel: SignatureViewModel,
    onChange: (Any?, Any?) -> Unit,
    onClear: () -> Unit,
): SignatureViewState = rememberViewState(viewModel) { SignatureViewState(it, onChange, onClear) }

@Composable
fun rememberViewState(viewModel: WebViewModel): WebViewState =
    rememberViewState(viewModel) { WebViewState(it) }

@Composable
fun rememberViewState(viewModel: MapViewModel): MapViewState =
    rememberViewState(viewModel) { MapViewState(it) }

@Composable
fun rememberViewState(viewModel: EmbedViewModel) {
    // Creates and attaches the state but does not return it to the caller.
    rememberViewState(viewModel) { EmbedViewState(it) }
}

@Composable
fun rememberViewState(viewModel: BoxViewModel): BoxViewState =
    rememberViewState(viewModel) { BoxViewState(it) }

@Composable
fun rememberViewState(viewModel: GradientViewModel): GradientViewState =
    rememberViewState(viewModel) { GradientViewState(it) }

@Composable
fun rememberViewState(viewModel: IncludeViewModel): IncludeViewState =
    rememberViewState(viewModel) { IncludeViewState(it) }

@Composable
fun rememberViewState(viewModel: LoadingViewModel): LoadingViewState =
    rememberViewState(viewModel) { LoadingViewState(it) }

@Composable
fun rememberViewState(viewModel: RadialGradientViewModel): RadialGradientViewState =
    rememberViewState(viewModel) { RadialGradientViewState(it) }

@Composable
fun rememberViewState(viewModel: SliderViewModel): SliderViewState =
    rememberViewState(viewModel) { SliderViewState(it) }

@Composable
fun rememberViewState(viewModel: SwitchViewModel): SwitchViewState =
    rememberViewState(viewModel) { SwitchViewState(it) }

@Composable
fun rememberViewState(viewModel: TextFieldViewModel): TextFieldViewState =
    rememberViewState(viewModel) { TextFieldViewState(it) }

@Composable
fun rememberViewState(viewModel: TextViewModel): TextViewState =
    rememberViewState(viewModel) { TextViewState(it) }

@Composable
fun rememberViewState(viewModel: VideoViewModel): VideoViewState =
    rememberViewState(viewModel) { VideoViewState(it) }

@Composable
fun rememberViewState(viewModel: BarcodeViewModel): BarcodeViewState =
    rememberViewState(viewModel) { BarcodeViewState(it) }

@Composable
fun rememberViewState(viewModel: ButtonViewModel): ButtonViewState =
    rememberViewState(viewModel) { ButtonViewState(it) }

@Composable
fun rememberViewState(viewModel: ImageViewModel): ImageViewState =
    rememberViewState(viewModel) { ImageViewState(it) }

@Composable
fun rememberViewState(viewModel: CanvasViewModel): CanvasViewState =
    rememberViewState(viewModel) { CanvasViewState(it) }

/**
 * Creates the view state once per view model and attaches it to the view model.
 */
@Composable
fun <M : ViewStateHost, S : ViewState> rememberViewState(viewModel: M, factory: (M) -> S): S {
    // Keyed on the view model, so the factory runs once per view model instance. A different
    // instance passed on recomposition gets a fresh state.
    val state = remember(viewModel) {
        val created = factory(viewModel)
        // The state is attached inside the remember block, so attaching happens only when a new
        // state is created and not on every recomposition.
        viewModel.attachViewState(created)
        created
    }
    // This effect is keyed on the same view model as the remember above. When the view model
    // changes or the layer leaves the composition, the old view model is detached.
    DisposableEffect(viewModel) {
        // The lambda captures the view model it was created with, so replacing the view model
        // detaches the old one and not the new one.
        onDispose { viewModel.detachViewState() }
    }
    return state
}

/**
 * Maps the nine image positions to Start/End alignments, which mirror under right-to-left layout
 * direction, so LEFT shows at the right edge in RTL.
 */
fun JGOImageBox.ImagePosition.toAlignment(): Alignment = when (this) {
    JGOImageBox.ImagePosition.TOP_LEFT -> Alignment.TopStart
    JGOImageBox.ImagePosition.TOP -> Alignment.TopCenter
    JGOImageBox.ImagePosition.TOP_RIGHT -> Alignment.TopEnd
    JGOImageBox.ImagePosition.LEFT -> Alignment.CenterStart
    JGOImageBox.ImagePosition.CENTER -> Alignment.Center
    JGOImageBox.ImagePosition.RIGHT -> Alignment.CenterEnd
    JGOImageBox.ImagePosition.BOTTOM_LEFT -> Alignment.BottomStart
    JGOImageBox.ImagePosition.BOTTOM -> Alignment.BottomCenter
    JGOImageBox.ImagePosition.BOTTOM_RIGHT -> Alignment.BottomEnd
}

/**
 * Passes the four channels through unchanged. The overload below instead scales alpha by an
 * opacity factor: alpha 200 with opacity 0.5 gives 200/255·0.5·255 = 100, and the result is
 * clamped to 0..255.
 */
fun JGOColor.toComposeColor(): Color = Color(red, green, blue, alpha)

/**
 * Converts the color, multiplying its alpha channel by [opacity].
 */
fun JGOColor.toComposeColor(opacity: Double): Color =
    Color(red, green, blue, (alpha / 255.0 * opacity * 255.0).roundToInt().coerceIn(0, 255))

/**
 * All three cases centre vertically and differ only horizontally. They use Start/End, unlike
 * toTextStyle, which uses TextAlign.Left/Right and does not mirror.
 */
fun JGOTextBox.TextAlign.toAlignment(): Alignment = when (this) {
    JGOTextBox.TextAlign.LEFT -> Alignment.CenterStart
    JGOTextBox.TextAlign.RIGHT -> Alignment.CenterEnd
    JGOTextBox.TextAlign.CENTER -> Alignment.Center
}

@Composable
fun JGOTextShadow.toShadow(): Shadow {
    // The offsets and blur radius are taken as dp and converted to pixels with the current
    // density. Reading LocalDensity is why this function must be composable.
    val density = LocalDensity.current
    return Shadow(
        color.toComposeColor(),
        with(density) { Offset(offsetX.dp.toPx(), offsetY.dp.toPx()) },
        with(density) { blurRadius.dp.toPx() },
    )
}

fun JGOFontParams.FontWeight.toComposeFontWeight(): FontWeight = when (this) {
    JGOFontParams.FontWeight.THIN -> FontWeight.Thin
    JGOFontParams.FontWeight.EXTRA_LIGHT -> FontWeight.ExtraLight
    JGOFontParams.FontWeight.LIGHT -> FontWeight.Light
    JGOFontParams.FontWeight.NORMAL -> FontWeight.Normal
    JGOFontParams.FontWeight.MEDIUM -> FontWeight.Medium
    JGOFontParams.FontWeight.SEMI_BOLD -> FontWeight.SemiBold
    JGOFontParams.FontWeight.BOLD -> FontWeight.Bold
    JGOFontParams.FontWeight.EXTRA_BOLD -> FontWeight.ExtraBold
    JGOFontParams.FontWeight.BLACK -> FontWeight.Black
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun JGOScrollSnap.toFlingBehavior(lazyListState: LazyListState): FlingBehavior = when (ordinal) {
    // The mapping uses ordinal positions, not names: ordinal 0 gives plain fling with no snapping,
    // and any ordinal outside 0..3 throws.
    0 -> ScrollableDefaults.flingBehavior()
    // Ordinal 2 snaps with the library's default snap position for a lazy list.
    2 -> rememberSnapFlingBehavior(lazyListState)
    // Ordinal 1 snaps items to the centre: in a 1000px viewport, a 400px item snaps with its start
    // at (1000 − 400) / 2 = 300px.
    1 -> rememberSnapFlingBehavior(
        SnapLayoutInfoProvider(lazyListState, positionInLayout = { layoutSize, itemSize -> (layoutSize - itemSize) / 2f }),
    )
    // Ordinal 3 snaps items to the end: in a 1000px viewport, a 400px item snaps with its start at
    // 1000 − 400 = 600px.
    3 -> rememberSnapFlingBehavior(
        SnapLayoutInfoProvider(lazyListState, positionInLayout = { layoutSize, itemSize -> layoutSize - itemSize }),
    )
    else -> throw NoWhenBranchMatchedException()
}

fun EdgeInsets.toPaddingValues(): PaddingValues =
    PaddingValues(start = start.dp, top = top.dp, end = end.dp, bottom = bottom.dp)

/**
 * Starts from the font-derived style and overrides color, spacing, line height, alignment and
 * decoration. The font size, weight and family come from toFontTextStyle.
 */
fun JGOTextParams.toTextStyle(): TextStyle {
    val fontStyle = font.toFontTextStyle()
    // Letter spacing is stored in hundredths of an em: 5 becomes 0.05em.
    val letterSpacingEm = (letterSpacing / 100.0).toFloat().em
    // Line height is stored as a percentage of the font size: 120 becomes 1.2em.
    val lineHeightEm = (lineHeight / 100.0).toFloat().em
    // Decoration is chosen by ordinal: 0 and 2 give no decoration, 1 gives underline, 3 gives
    // line-through. Any other ordinal throws.
    val textDecoration = when (decoration.ordinal) {
        0, 2 -> TextDecoration.None
        1 -> TextDecoration.Underline
        3 -> TextDecoration.LineThrough
        else -> throw NoWhenBranchMatchedException()
    }
    val textAlign = when (align) {
        JGOTextBox.TextAlign.LEFT -> TextAlign.Left
        JGOTextBox.TextAlign.RIGHT -> TextAlign.Right
        JGOTextBox.TextAlign.CENTER -> TextAlign.Center
    }
    return fontStyle.copy(
        color = color.toComposeColor(),
        letterSpacing = letterSpacingEm,
        lineHeight = lineHeightEm,
        textAlign = textAlign,
        textDecoration = textDecoration,
    )
}

/**
 * Uses the first listed font that the font loader has loaded, falling back to the
 * system family of the default font's category.
 */
fun JGOFontParams.toFontTextStyle(): TextStyle {
    // The container's font loader must be the Android loader; any other implementation makes this
    // cast throw ClassCastException.
    val fontLoader = JGOContainer.instance().fontLoader as JGOAndroidFontLoader
    // A candidate is used only if it is both in loadedFonts and has a family registered under its
    // name. The first candidate passing both checks wins, in list order.
    val (font, fontFamily) = fonts.firstNotNullOfOrNull { candidate ->
        if (fontLoader.loadedFonts.contains(candidate)) {
            fontLoader.fontFamilies[candidate.name]?.let { Pair<JGOFontDescriptor, FontFamily>(candidate, it) }
        } else {
            null
        }
    } ?: defaultFont.let {
        // When no candidate qualifies, the default font's name is resolved to a font category, and
        // that category's system family is used. The descriptor also supplies the italic flag and
        // weight below.
        Pair<JGOFontDescriptor, FontFamily>(it, JGOAndroidFontLoader.fontFamilyFor(JGOFontCategory.fromName(it.name)))
    }
    val fontStyle = when (font.italic) {
        false -> FontStyle.Normal
        true -> FontStyle.Italic
    }
    val fontFeatureSettings = when (variant) {
        JGOFontParams.FontVariant.NONE -> null
        // Small caps are requested through the OpenType feature tag smcp. The result depends on
        // the font actually providing that feature.
        JGOFontParams.FontVariant.SMALLCAPS -> "smcp"
    }
    // Font padding is turned off, and line height is centred without trimming, so extra line
    // height is split evenly above and below each line.
    return TextStyle(
        fontSize = size.sp,
        fontWeight = font.weight.toComposeFontWeight(),
        fontStyle = fontStyle,
        fontFamily = fontFamily,
        fontFeatureSettings = fontFeatureSettings,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None),
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.verticalScrollBar(state: PagerState, color: Color): Modifier {
    var modifier = this
    // With zero or one page there is nothing to scroll, so the modifier is returned unchanged and
    // no bar is drawn.
    if (state.pageCount > 1) {
        val isScrolling = state.isScrollInProgress
        // The lambda is remembered per pager state and reads that state each time it is called, so
        // the thumb follows the current page without building a new lambda on each recomposition.
        val thumb = remember(state) { { trackLength: Float -> state.scrollBarThumb(trackLength) } }
        modifier = modifier.scrollBar(isScrolling, color, true, thumb)
    }
    return modifier
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.horizontalScrollBar(state: PagerState, color: Color): Modifier {
    var modifier = this
    if (state.pageCount > 1) {
        val isScrolling = state.isScrollInProgress
        val thumb = remember(state) { { trackLength: Float -> state.scrollBarThumb(trackLength) } }
        // Identical to the vertical variant except for the boolean passed to scrollBar.
        modifier = modifier.scrollBar(isScrolling, color, false, thumb)
    }
    return modifier
}

@Composable
fun JGOBoxLayer(viewModel: BoxViewModel) {
    val state = rememberViewState(viewModel)
    // An invisible layer emits nothing, so its children are not composed at all.
    if (state.isVisible) {
        CalrerenScrollContainer(viewModel, state.commonModifier()) {
            // Children are rendered in list order through the same type dispatch, so later layers
            // are drawn above earlier ones inside the scroll container's Box.
            state.layers.value.forEach { JGOLayer(it) }
        }
    }
}

@Composable
fun JGOGradientLayer(viewModel: GradientViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        val params = state.params.value
        if (params != null) {
            val modifier = state.commonModifier()
            val angle = params.angle
            // The angle's start and end pairs are passed straight through as pixel offsets with no
            // density scaling. The start color sits at fraction 0 and the end color at fraction 1.
            val brush = Brush.linearGradient(
                0f to params.startColor.toComposeColor(),
                1f to params.endColor.toComposeColor(),
                start = Offset(angle.start.first.toFloat(), angle.start.second.toFloat()),
                end = Offset(angle.end.first.toFloat(), angle.end.second.toFloat()),
            )
            Box(modifier.background(brush))
        }
    }
}

@Composable
fun JGOIncludeLayer(viewModel: IncludeViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        // The scene value is both the animation target and the source of its transition. Swapping
        // scenes animates with the incoming scene's transition, and a null scene renders an empty
        // slot.
        CalrerenTransitionContainer(
            state.scene.value,
            state.scene.value?.transition,
            state.commonModifier(),
        ) { scene ->
            (scene as? IncludedScene)?.let { JGOLayer(it.layer) }
        }
    }
}

@Composable
fun JGOLayer(viewModel: LayerViewModel) {
    // The first matching branch wins. Any view model type not listed here renders nothing.
    when (viewModel) {
        is BoxViewModel -> JGOBoxLayer(viewModel)
        is IncludeViewModel -> JGOIncludeLayer(viewModel)
        is TextViewModel -> JGOTextLayer(viewModel)
        is ImageViewModel -> JGOImageLayer(viewModel)
        is GradientViewModel -> JGOGradientLayer(viewModel)
        is RadialGradientViewModel -> JGORadialGradientLayer(viewModel)
        is ReplicatorViewModel -> JGOReplicatorLayer(viewModel)
        is WebViewModel -> JGOWebLayer(viewModel)
        is VideoViewModel -> JGOVideoLayer(viewModel)
        is TextFieldViewModel -> JGOTextFieldLayer(viewModel)
        is BarcodeViewModel -> JGOBarcodeLayer(viewModel)
        is ButtonViewModel -> JGOButtonLayer(viewModel)
        is PagerViewModel -> JGOPagerLayer(viewModel)
        is MapViewModel -> JGOMapLayer(viewModel)
        is SliderViewModel -> JGOSliderLayer(viewModel)
        is SwitchViewModel -> JGOSwitchLayer(viewModel)
        is LoadingViewModel -> JGOLoadingLayer(viewModel)
        is CameraViewModel -> JGOCameraLayer(viewModel)
        is SignatureViewModel -> JGOSignatureLayer(viewModel)
        is CanvasViewModel -> JGOCanvasLayer(viewModel)
        is EmbedViewModel -> JGOEmbedLayer(viewModel)
        else -> {}
    }
}

@Composable
fun JGOLoadingLayer(viewModel: LoadingViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        // The spinner takes its size and position from commonModifier and its color from state.
        CircularProgressIndicator(state.commonModifier(), color = state.color.value.toComposeColor())
    }
}

@Composable
fun JGORadialGradientLayer(viewModel: RadialGradientViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        val params = state.params.value
        if (params != null) {
            val density = LocalDensity.current
            val modifier = state.commonModifier()
            val center = params.center
            // The center and radius are scaled by density into pixels: a center x of 50 at density
            // 2 becomes 100px, and a radius of 30 becomes 60px.
            val brush = Brush.radialGradient(
                0f to params.startColor.toComposeColor(),
                1f to params.endColor.toComposeColor(),
                center = Offset(density.density * center.x, density.density * center.y),
                radius = density.density * params.radius,
            )
            Box(modifier.background(brush))
        }
    }
}

@Composable
fun JGOReplicatorLayer(viewModel: ReplicatorViewModel) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // This layer passes its own factory so the state receives the density and coroutine scope.
    // Both are captured only when the state is first created for this view model.
    val state = rememberViewState(viewModel) { ReplicatorViewState(it, density, scope) }
    if (state.isVisible) {
        val layout = state.layout.value
        // The view model must also be a JGOReplicatorBox. When scrolling is enabled,
        // commonModifier skips the layout padding.
        CalrerenScrollContainer(
            viewModel,
            state.commonModifier(applyLayout = !(viewModel as JGOReplicatorBox).scrollEnabled),
        ) {
            JGOReplicatorContent(viewModel, layout, state)
        }
    }
}

@Composable
fun JGOSliderLayer(viewModel: SliderViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        val params = state.params.value
        if (params != null) {
            // alwaysClip is false so the control is clipped only when it has rounded corners.
            // BoxWithConstraints exposes the measured bounds to the slider content.
            BoxWithConstraints(state.commonModifier(alwaysClip = false)) {
                JGOSlider(state, params, viewModel)
            }
        }
    }
}

@Composable
fun JGOSwitchLayer(viewModel: SwitchViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        val params = state.params.value
        if (params != null) {
            BoxWithConstraints(state.commonModifier(alwaysClip = false)) {
                JGOSwitch(state, params, viewModel)
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun JGOTextFieldLayer(viewModel: TextFieldViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        // Layout padding is left out of the outer modifier here; the remaining parts of
        // commonModifier still apply.
        Box(state.commonModifier(applyLayout = false)) {
            val textColor = state.textColor.value.toComposeColor()
            val textStyle = state.font.value.toFontTextStyle().copy(color = textColor)
            val attributes = state.attributes
            val pattern = attributes.value.pattern
            val maxLength = attributes.value.maxLength
            val focusManager = LocalFocusManager.current
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            val scope = rememberCoroutineScope()
            val text = state.text.value
            val singleLine = !viewModel.isMultiline
            val formAttributes = attributes.value
            // CAPITALIZATION_FIRST maps to sentence capitalization and CAPITALIZATION_ALL maps to
            // word capitalization.
            val capitalization = when (formAttributes.capitalization) {
                JGOFormTextAttributes.Capitalization.CAPITALIZATION_NONE -> KeyboardCapitalization.None
                JGOFormTextAttributes.Capitalization.CAPITALIZATION_FIRST -> KeyboardCapitalization.Sentences
                JGOFormTextAttributes.Capitalization.CAPITALIZATION_ALL -> KeyboardCapitalization.Words
            }
            val keyboardType = when (formAttributes.keyboardType) {
                JGOFormTextAttributes.KeyboardType.DEFAULT -> KeyboardType.Text
                JGOFormTextAttributes.KeyboardType.PHONE -> KeyboardType.Phone
                // The number attribute uses the plain number keyboard; decimal allows a separator.
                JGOFormTextAttributes.KeyboardType.NUMBER -> KeyboardType.Number
                JGOFormTextAttributes.KeyboardType.DECIMAL -> KeyboardType.Decimal
                JGOFormTextAttributes.KeyboardType.EMAIL -> KeyboardType.Email
            }
            // The enter-key hint sets the IME action button. Only Done, Go, Search and Send have
            // handlers in the keyboard actions below.
            val imeAction = when (state.enterKeyHint.value) {
                JGOEnterKeyHint.NONE -> ImeAction.Default
                JGOEnterKeyHint.GO -> ImeAction.Go
                JGOEnterKeyHint.SEND -> ImeAction.Send
                JGOEnterKeyHint.SEARCH -> ImeAction.Search
            }
            val keyboardOptions = KeyboardOptions(
                capitalization = capitalization,
                keyboardType = keyboardType,
                imeAction = imeAction,
            )
            // Password masking takes precedence: a password field with the phone content type is
            // masked, not phone-formatted.
            val visualTransformation = if (attributes.value.isPassword) {
                PasswordVisualTransformation()
            } else if (attributes.value.contentType == JGOFormTextAttributes.ContentType.PHONE) {
                PhoneVisualTransformation()
            } else {
                VisualTransformation.None
            }
            var autofillModifier: Modifier = Modifier
            // Content types that map to an autofill type register this field for autofill. The
            // filled value goes through onTextChanged, the same path as typed edits.
            val autofillType = attributes.value.contentType.toAutofillType()
            if (autofillType != null) {
                autofillModifier = autofillModifier.autofill(listOf(autofillType)) { viewModel.onTextChanged(it) }
            }
            // The bring-into-view requester must be attached before focus can scroll the field
            // into view.
            val fieldModifier = autofillModifier
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Scrolling runs in a coroutine because bringIntoView suspends; it is
                        // triggered only when focus is gained.
                        scope.launch { bringIntoViewRequester.bringIntoView() }
                    }
                    // The view model is told about both gaining and losing focus.
                    viewModel.onFocusChanged(focusState.isFocused)
                }
            val enabled = state.enabled.value
            // Done only dismisses focus. Go, Search and Send dismiss focus first and then submit.
            val keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() },
                onGo = {
                    focusManager.clearFocus()
                    viewModel.submit()
                },
                onSearch = {
                    focusManager.clearFocus()
                    viewModel.submit()
                },
                onSend = {
                    focusManager.clearFocus()
                    viewModel.submit()
                },
            )
            // An edit is accepted only if it fits maxLength and the whole new text matches the
            // pattern; a null or empty pattern accepts anything. With pattern [0-9]* and maxLength
            // 4, "123a" and "12345" are rejected, so the shown text stays unchanged because value
            // is read from state.
            BasicTextField(
                value = text,
                onValueChange = { newText ->
                    val withinLength = maxLength == null || newText.length <= maxLength
                    val matchesPattern = pattern.isNullOrEmpty() || Regex(pattern).matches(newText)
                    if (withinLength && matchesPattern) {
                        viewModel.onTextChanged(newText)
                    }
                },
                modifier = fieldModifier,
                enabled = enabled,
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = singleLine,
                visualTransformation = visualTransformation,
                cursorBrush = SolidColor(textColor),
                decorationBox = { innerTextField ->
                    Box {
                        val placeholder = viewModel.placeholder
                        // The placeholder reads the live text from state and uses the field's
                        // style. It is drawn first in the Box, so the inner text field sits above
                        // it.
                        if (state.text.value.isEmpty() && placeholder != null) {
                            Text(placeholder, style = textStyle)
                        }
                        innerTextField()
                    }
                },
            )
        }
    }
}

@Composable
fun JGOTextLayer(viewModel: TextViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        val params = state.params.value
        if (params != null) {
            // The font size is converted from sp to pixels so it can be compared with the scaled
            // line height.
            val fontSizePx = with(LocalDensity.current) { params.font.size.sp.toPx() }
            // The extra height is the line height divided by 120, times the font size in pixels,
            // minus one font size. It is only used for the clickable branch below.
            val extraLineHeight = (params.lineHeight / 120).toFloat() * fontSizePx - fontSizePx
            // Zero or negative extra height yields no padding. The value is kept as a plain dp
            // number.
            val extraPadding = with(LocalDensity.current) { extraLineHeight.toDp() }.takeIf { it > 0.dp }?.value ?: 0f
            Box(state.commonModifier(alwaysClip = false)) {
                // HTML text is parsed into an AnnotatedString so that its links become URL
                // annotations; plain text has none.
                val text = if (params.isHtml) parseHtml(params.text) else AnnotatedString(params.text)
                // Text with no URL annotation anywhere takes the plain Text path. A single link
                // switches the whole text to ClickableText.
                val hasNoLinks = text.getStringAnnotations("URL", 0, text.length).isEmpty()
                if (hasNoLinks) {
                    val modifier = Modifier.align(params.align.toAlignment())
                    val baseStyle = params.toTextStyle()
                    Text(
                        text,
                        modifier = modifier,
                        style = baseStyle.copy(
                            color = state.textColor.value.toComposeColor(),
                            shadow = state.shadow.value.toShadow(),
                        ),
                    )
                } else {
                    // Clickable text does not get the extra line height, so half of it is added above and below.
                    val modifier = Modifier.padding(vertical = (extraPadding / 2).dp).align(params.align.toAlignment())
                    val baseStyle = params.toTextStyle()
                    // Both branches build the same style: the params style with the state's
                    // current text color and shadow.
                    ClickableText(
                        text,
                        modifier = modifier,
                        style = baseStyle.copy(
                            color = state.textColor.value.toComposeColor(),
                            shadow = state.shadow.value.toShadow(),
                        ),
                        onClick = { offset ->
                            text.getStringAnnotations("URL", offset, offset).firstOrNull()?.let {
                                // Only the first URL annotation covering the tapped character is
                                // opened; taps on non-link characters do nothing.
                                viewModel.openUrl(it.item)
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun JGOVideoLayer(viewModel: VideoViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible) {
        val modifier = state.commonModifier()
        // Keeping the update lambda stable per state lets AndroidView rerun binding only when
        // values read inside bind change, not on every recomposition.
        val update: (FrameLayout) -> Unit = remember(state) { { view -> state.bind(view) } }
        // The FrameLayout is created once per composition. bind attaches the state to that host
        // view.
        AndroidView(
            factory = { context -> FrameLayout(context) },
            modifier = modifier,
            update = update,
        )
    }
}

@Composable
fun CalrerenLoadingOverlay(loadingIndicator: LoadingIndicator) {
    // Only spinner indicators draw an overlay; any other indicator type renders nothing.
    if (loadingIndicator is SpinnerIndicator) {
        // The empty click handler consumes taps so content underneath cannot be tapped. The
        // background is black at alpha 85 out of 255.
        Box(
            Modifier
                .fillMaxSize()
                .clickable {}
                .background(Color(0, 0, 0, 85)),
        ) {
            // The corner radius also sets the gap between the spinner and the message.
            val cornerRadius = 8.dp
            val shape = RoundedCornerShape(cornerRadius)
            Column(
                Modifier
                    .align(Alignment.Center)
                    .shadow(4.dp, shape)
                    .background(MaterialTheme.colors.surface, shape)
                    .padding(16.dp),
            ) {
                CircularProgressIndicator(
                    Modifier.align(Alignment.CenterHorizontally),
                    color = MaterialTheme.colors.primary,
                )
                // A null, empty or whitespace-only message leaves only the spinner, with no gap.
                val message = loadingIndicator.message
                if (!message.isNullOrBlank()) {
                    Spacer(Modifier.size(cornerRadius))
                    Text(
                        message,
                        Modifier.align(Alignment.CenterHorizontally),
                        color = MaterialTheme.colors.onSurface,
                    )
                }
            }
        }
    }
}

@Composable
fun CalrerenRoot(root: RootContent?) {
    when (root) {
        is RootScene -> {
            // The root scene object is the animation target, so a new RootScene instance animates
            // in using its own transition.
            CalrerenTransitionContainer(root, root.transition, Modifier.fillMaxSize()) { scene ->
                (scene as? RootScene)?.let { JGOLayer(it.rootLayer) }
            }
        }

        is RootLoading -> {
            Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The weights split the free height 0.8 : 0.165, so about 83% sits above the
                // spinner and 17% below, placing it below the middle.
                Spacer(Modifier.weight(0.8f))
                CircularProgressIndicator(
                    Modifier.align(Alignment.CenterHorizontally),
                    color = root.color.toComposeColor(),
                )
                Spacer(Modifier.weight(0.165f))
            }
        }

        // No root content renders nothing.
        null -> {}

        else -> {}
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CalrerenScrollContainer(
    scrollModel: ScrollModel,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The scroll model must also be a JGOBox, otherwise this cast throws.
    val box = scrollModel as JGOBox
    val swipeAction = box.swipeAction
    // Swipe detection is added only when a swipe action exists and has actions.
    val swipeModifier = if (swipeAction != null && swipeAction.hasActions()) {
        // Keyed on Unit, so the gesture detector starts once and is not restarted on
        // recomposition.
        Modifier.pointerInput(Unit) { scrollModel.detectSwipes(this) }
    } else {
        Modifier
    }
    // Pull-to-refresh is considered only for vertically scrolling boxes; horizontal boxes ignore
    // any refresh action.
    val pullToRefreshAction = if (box.isVerticalScroll()) box.pullToRefreshAction else null
    if (pullToRefreshAction != null && pullToRefreshAction.hasActions()) {
        val scope = rememberCoroutineScope()
        // Remembered so the refreshing flag survives recomposition while the refresh coroutine
        // runs.
        val refreshing = remember { mutableStateOf(false) }
        // The indicator shows refreshing while scrollModel.refresh() runs in the coroutine, and
        // the flag is cleared after it returns.
        val pullRefreshState = rememberPullRefreshState(refreshing.value, onRefresh = {
            scope.launch {
                refreshing.value = true
                scrollModel.refresh()
                refreshing.value = false
            }
        })
        // pullRefresh goes on the outer Box so the nested scroll of the content drives the pull
        // gesture.
        Box(modifier.pullRefresh(pullRefreshState).then(swipeModifier)) {
            content()
            // Placed after the content so the indicator is drawn above it, at the top centre.
            PullRefreshIndicator(refreshing.value, pullRefreshState, Modifier.align(Alignment.TopCenter))
        }
    } else {
        Box(modifier.then(swipeModifier)) {
            content()
        }
    }
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun CalrerenTransitionContainer(
    targetState: Any?,
    transition: JGOTransition?,
    modifier: Modifier = Modifier,
    content: @Composable (Any?) -> Unit,
) {
    // The spec is remembered per transition, so a new spec is built only when the transition
    // object changes.
    val transitionSpec: AnimatedContentTransitionScope<Any?>.() -> ContentTransform =
        remember(transition) { { transition.toContentTransform() } }
    // AnimatedContent animates whenever targetState changes by equality. During the animation,
    // content is called for both the outgoing and incoming values.
    AnimatedContent(
        targetState = targetState,
        modifier = modifier,
        transitionSpec = transitionSpec,
    ) { target ->
        content(target)
    }
}

/**
 * Returns the scroll bar thumb offset and thumb length for a track of [trackLength].
 */
@OptIn(ExperimentalFoundationApi::class)
fun PagerState.scrollBarThumb(trackLength: Float): Pair<Float, Float> {
    // Each page owns an equal share of the track: a 300px track with 3 pages gives a 100px thumb.
    val thumbLength = trackLength / pageCount
    val page = currentPage.toFloat()
    // The thumb moves continuously while the pager drags: on page 1 with an offset fraction of
    // 0.5, the offset is (0.5 + 1) · 100 = 150px.
    val thumbOffset = (currentPageOffsetFraction + page) * thumbLength
    return Pair(thumbOffset, thumbLength)
}

/**
 * Builds the modifier shared by all layers: layout, corners, shadow, borders, opacity,
 * background, click handling and content padding.
 *
 * @param applyLayout whether the layout padding is applied.
 * @param alwaysClip when false, the layer is only clipped if it has rounded corners.
 */
@Composable
fun LayerViewState.commonModifier(applyLayout: Boolean = true, alwaysClip: Boolean = true): Modifier {
    // Corner radii from the model are taken as dp, in top-start, top-end, bottom-end, bottom-start
    // order.
    val corners = roundedCorners.value
    val shape = RoundedCornerShape(
        CornerSize(corners.topStart.dp),
        CornerSize(corners.topEnd.dp),
        CornerSize(corners.bottomEnd.dp),
        CornerSize(corners.bottomStart.dp),
    )
    val currentLayout = layout
    // Builds position and size first, so everything added later, such as shadow, border,
    // background and clicks, applies within the sized area and not over the margins.
    var modifier = when (currentLayout) {
        is AbsoluteLayout -> {
            // Unbounded wrapping lets the layer take its own size even when the parent's
            // constraints are smaller, anchored at the top-left.
            val unbounded = Modifier.wrapContentSize(Alignment.TopStart, unbounded = true)
            val x = currentLayout.x
            val y = currentLayout.y
            // Padding cannot be negative, so a negative x or y switches to offset: x 10 with y −5
            // is offset, not padded.
            val positioned = if (!(x < 0f) && !(y < 0f)) {
                unbounded.padding(start = x.dp, top = y.dp)
            } else {
                unbounded.offset(x.dp, y.dp)
            }
            // Absolute layouts always have a fixed width and height in dp.
            positioned.size(currentLayout.width.dp, currentLayout.height.dp)
        }

        is SizedLayout -> {
            val unbounded = Modifier.wrapContentSize(Alignment.TopStart, unbounded = true)
            val margins = currentLayout.margins
            val x = margins.start
            val y = margins.top
            // With non-negative start and top, all four margins become padding. Otherwise start
            // and top become an offset, and end and bottom stay padding.
            val positioned = if (!(x < 0f) && !(y < 0f)) {
                unbounded.padding(x.dp, y.dp, margins.end.dp, margins.bottom.dp)
            } else {
                unbounded.offset(x.dp, y.dp)
                    .padding(end = currentLayout.margins.end.dp, bottom = currentLayout.margins.bottom.dp)
            }
            // Width and height can each be fixed or fill the parent, independently.
            positioned.layoutWidth(currentLayout.width).layoutHeight(currentLayout.height)
        }

        // A zero offset is a neutral modifier for layers without a layout.
        null -> Modifier.offset(0.dp, 0.dp)
    }
    val parent = (box as JGOBox).parent
    val parentBox = if (parent is JGOBox) parent else null
    // The measuring modifier is added only when the parent box measures its children.
    if (parentBox != null && parentBox.measuresChildren()) {
        val density = LocalDensity.current
        // Measures with the incoming constraints, so it reports the layer's size after margins and
        // fixed size, and places the child unchanged at the origin.
        modifier = modifier.layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            onMeasured(
                with(density) { placeable.width.toDp() },
                with(density) { placeable.height.toDp() },
            )
            // The size reported to the parent is the same size used for layout.
            layout(placeable.width, placeable.height) { placeable.place(0, 0) }
        }
    }
    // The elevation shadow follows the rounded shape but does not clip, so the border or clip
    // below decides clipping.
    val shadowed = modifier.shadow(elevation.value.toFloat().dp, shape, clip = false)
    // A border counts only if at least one side is wider than zero; all-zero widths are treated as
    // no border.
    val visibleBorder = border.value?.takeIf { it.start > 0f || it.top > 0f || it.end > 0f || it.bottom > 0f }
    var decoration: Modifier = Modifier
    // Without a border, the layer is clipped to its shape, or only when a corner is rounded if
    // alwaysClip is false. With a visible border, the border is drawn and no clip is added.
    if (visibleBorder == null) {
        if (!alwaysClip) {
            val currentCorners = roundedCorners.value
            if (currentCorners.topStart > 0f || currentCorners.topEnd > 0f ||
                currentCorners.bottomStart > 0f || currentCorners.bottomEnd > 0f
            ) {
                decoration = decoration.clip(shape)
            }
        } else {
            decoration = decoration.clip(shape)
        }
    } else {
        // The layout kind tells the borders whether to inset content, and the opacity is passed on
        // for drawing.
        decoration = decoration.borders(
            visibleBorder,
            layout is AbsoluteLayout,
            roundedCorners.value,
            opacity.value.toDouble(),
        )
    }
    // Alpha is applied before the background, so opacity fades the background and the content
    // together.
    var result = shadowed.then(decoration)
        .alpha(opacity.value.toDouble().toFloat())
        .background(backgroundColor.value.toComposeColor())
    // The ripple is bounded to the layer and uses its highlight color. The accessibility label
    // becomes the click label.
    if (clickable.value) {
        val indication = rememberRipple(bounded = true, color = highlightColor.toComposeColor())
        val interactionSource = remember { MutableInteractionSource() }
        result = result.clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClickLabel = accessibility.value?.label,
            onClick = { onClick() },
        )
    }
    // Padding is applied after the click modifier, so the tappable area includes the padding.
    if (applyLayout) {
        val paddedLayout = layout
        if (paddedLayout != null) {
            if (showLayoutBounds.value) {
                // The padding overlay is drawn only while layout bounds are shown. Its lambda is
                // remembered per layout.
                val drawPadding: DrawScope.() -> Unit = remember(paddedLayout) { { drawLayoutPadding(paddedLayout) } }
                result = result.drawBehind(drawPadding)
            }
            // Layout padding is innermost, so it insets the content and not the background.
            result = result.padding(paddedLayout.padding.toPaddingValues())
        }
    }
    // In debug mode, a 1px red stroke outlines the area left after padding.
    return if (showLayoutBounds.value) {
        result.drawBehind { drawRect(Color.Red, style = Stroke(1f)) }
    } else {
        result
    }
}

@Composable
fun Modifier.borders(
    border: BorderWidths,
    absolute: Boolean,
    roundedCorners: JGORoundedCorners,
    opacity: Double,
): Modifier {
    // The draw lambda is rebuilt only when one of the four inputs changes.
    val drawBorders: DrawScope.() -> Unit = remember(border, absolute, roundedCorners, opacity) {
        { drawLayerBorders(border, absolute, roundedCorners, opacity) }
    }
    val drawn = drawBehind(drawBorders)
    // For non-absolute layouts, content is inset by the border widths so it does not overlap the
    // border: 2dp sides give a 2dp inset. Absolute layouts draw the border over the content.
    return if (!absolute) drawn.padding(border.start.dp, border.top.dp, border.end.dp, border.bottom.dp) else drawn
}

/**
 * FillDimension is a singleton matched by identity; fixed sizes are in dp.
 */
fun Modifier.layoutWidth(dimension: LayoutDimension): Modifier = when (dimension) {
    FillDimension -> fillMaxWidth()
    is FixedDimension -> width(dimension.size.dp)
}

/**
 * Same rule as layoutWidth, applied to height.
 */
fun Modifier.layoutHeight(dimension: LayoutDimension): Modifier = when (dimension) {
    FillDimension -> fillMaxHeight()
    is FixedDimension -> height(dimension.size.dp)
}

/**
 * NONE yields null, which leaves the field without autofill.
 */
fun JGOFormTextAttributes.ContentType.toAutofillType(): AutofillType? = when (this) {
    JGOFormTextAttributes.ContentType.NONE -> null
    JGOFormTextAttributes.ContentType.USERNAME -> AutofillType.Username
    JGOFormTextAttributes.ContentType.CURRENT_PASSWORD -> AutofillType.Password
    JGOFormTextAttributes.ContentType.PHONE -> AutofillType.PhoneNumber
    JGOFormTextAttributes.ContentType.POSTAL_CODE -> AutofillType.PostalCode
    JGOFormTextAttributes.ContentType.NAME -> AutofillType.PersonFullName
    JGOFormTextAttributes.ContentType.GIVEN_NAME -> AutofillType.PersonFirstName
    JGOFormTextAttributes.ContentType.FAMILY_NAME -> AutofillType.PersonLastName
    JGOFormTextAttributes.ContentType.EMAIL -> AutofillType.EmailAddress
    // The full street address and the first address line both map to the same street autofill
    // type.
    JGOFormTextAttributes.ContentType.FULL_STREET_ADDRESS -> AutofillType.AddressStreet
    JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_1 -> AutofillType.AddressStreet
    JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_2 -> AutofillType.AddressAuxiliaryDetails
    JGOFormTextAttributes.ContentType.ADDRESS_LOCALITY -> AutofillType.AddressLocality
    JGOFormTextAttributes.ContentType.ADDRESS_REGION -> AutofillType.AddressRegion
    JGOFormTextAttributes.ContentType.COUNTRY -> AutofillType.AddressCountry
}

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(autofillTypes: List<AutofillType>, onFill: (String) -> Unit): Modifier = composed {
    // The node keeps the newest onFill through this updated state, even though the node is rebuilt
    // only when the type list changes.
    val currentOnFill = rememberUpdatedState(onFill)
    val autofillNode = remember(autofillTypes) {
        AutofillNode(autofillTypes = autofillTypes, onFill = { currentOnFill.value(it) })
    }
    val autofillTree = LocalAutofillTree.current
    // Registers the node while it is in the composition, and removes it by id when the tree or the
    // node changes or the field leaves.
    DisposableEffect(autofillTree, autofillNode) {
        autofillTree += autofillNode
        onDispose { autofillTree.children.remove(autofillNode.id) }
    }
    val autofill = LocalAutofill.current
    // The node's window bounds are kept current on each positioning. Focus requests autofill, and
    // losing focus cancels it; if no autofill service is available, focus does nothing.
    this
        .onGloballyPositioned { autofillNode.boundingBox = it.boundsInWindow() }
        .onFocusChanged { focusState ->
            autofill?.run {
                if (focusState.isFocused) requestAutofillForNode(autofillNode) else cancelAutofillForNode(autofillNode)
            }
        }
}

/**
 * These overloads let path drawing code pass an Offset instead of separate x and y coordinates.
 */
fun Path.lineTo(point: Offset) {
    lineTo(point.x, point.y)
}

fun Path.moveTo(point: Offset) {
    moveTo(point.x, point.y)
}
