package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.calreren.sdk.box.BarcodeBox
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.JGOBarcodeFormat
import com.calreren.sdk.box.ContainerBox
import com.calreren.sdk.box.FlexChildAttributes
import com.calreren.sdk.box.JGOFlexBox
import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.SwitchBox
import com.calreren.sdk.box.GradientBox
import com.calreren.sdk.box.PointMath
import com.calreren.sdk.box.RadialGradientBox
import com.calreren.sdk.ui.GradientParameters
import com.calreren.sdk.ui.JGORadialGradientParameters
import com.calreren.sdk.box.AnnulusBox
import com.calreren.sdk.box.LoadingBox
import com.calreren.sdk.ui.AnnulusParameters
import com.calreren.sdk.box.SwitchStyle
import com.calreren.sdk.box.SliderBox
import com.calreren.sdk.box.SliderStyle
import com.calreren.sdk.box.Destination
import com.calreren.sdk.box.DestinationMethod
import com.calreren.sdk.box.JGOWebviewBox
import com.calreren.sdk.box.VideoBox
import com.calreren.sdk.box.LottieBox
import com.calreren.sdk.ui.EmbedNodeMarker
import com.calreren.sdk.box.TextFieldBox
import com.calreren.sdk.box.params.FontParams
import com.calreren.sdk.box.params.JGOFormTextAttributes
import com.calreren.sdk.box.params.JGOPlaceholderDescription
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOImageSize
import com.calreren.sdk.box.TextBox
import com.calreren.sdk.box.TextParams
import com.calreren.sdk.box.UrlData
import com.calreren.sdk.box.edges
import com.calreren.sdk.box.floatValue
import com.calreren.sdk.box.params.JGORoundedCorners
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.Padding
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.ImageBinding
import com.calreren.sdk.ui.Insets
import com.calreren.sdk.ui.LayoutParams
import com.calreren.sdk.ui.ScrollModel
import com.calreren.sdk.ui.ScrollableBoxState
import com.calreren.sdk.ui.SizeAttribute
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.JGOColor
import com.calreren.sdk.util.ValueConversions
import androidx.compose.ui.graphics.Color

/**
 * Shows [box]'s values in its view: where it goes in its parent (its evaluated left and top in the
 * parent's content, its width and height with its padding, its borders outside them), whether it
 * is shown, its colours, corners, shadow and opacity, whether a tap goes to it, then the values of
 * its kind.
 */
internal fun showIn(box: Box, view: ImageBinding) {
    val context = ParserContext.DEFAULT
    val attributes = box.attributes
    val padding = box.padding
    val borders = box.borders
    val borderWidths = Padding(
        borders.borderLeftWidth.floatValue(context), borders.borderTopWidth.floatValue(context),
        borders.borderRightWidth.floatValue(context), borders.borderBottomWidth.floatValue(context),
    )
    val paddingLeft = padding.paddingLeft.floatValue(context)
    val paddingTop = padding.paddingTop.floatValue(context)
    val paddingRight = padding.paddingRight.floatValue(context)
    val paddingBottom = padding.paddingBottom.floatValue(context)
    val innerInsets = Insets(
        paddingLeft + borderWidths.left, paddingTop + borderWidths.top,
        paddingRight + borderWidths.right, paddingBottom + borderWidths.bottom,
    )
    view.setLayout(
        if (box.parent is JGOFlexBox) flexChildLayout(box, innerInsets, context) else LayoutParams.Sized(
            attributes.left.floatValue(context),
            attributes.top.floatValue(context),
            attributes.width.floatValue(context) + paddingLeft + paddingRight,
            attributes.height.floatValue(context) + paddingTop + paddingBottom,
            innerInsets,
        ),
        borderWidths,
    )
    view.setVisible(box.isVisible(context))
    view.setBackgroundColor(box.style.resolveBackgroundColor(context) ?: Colors.transparent)
    view.setBorderColor(JGOColor.parse(borders.borderLeftColor.evaluate(context) as String) ?: Colors.black)
    val corners = box.cornerRadii
    view.setCornerRadii(
        JGORoundedCorners(
            corners.topLeft.floatValue(context), corners.topRight.floatValue(context),
            corners.bottomRight.floatValue(context), corners.bottomLeft.floatValue(context),
        )
    )
    view.setOpacity((box.style.opacity.evaluate(context) as Number).toDouble())
    view.setShadowElevation(box.style.elevation.floatValue(context))
    view.setClickable(box.isButton(), false, box.isEnabled())
    view.setTag(box.id)
    (view as? BoxKindState<*>)?.showKind()
}

/**
 * Where a flex box's child goes: its parent's row or column (CalrerenFlexBox) places it, at its own
 * size with its paddings and borders ([innerInsets]), with its flexGrow share of the space left
 * along it and its alignSelf across it.
 */
private fun flexChildLayout(box: Box, innerInsets: Insets, context: ParserContext): LayoutParams.Flex {
    val flex = box.layoutAttributes!!
    return LayoutParams.Flex(
        Insets.ZERO,
        flex.alignSelfAttr.evaluate(context) as FlexChildAttributes.AlignSelf,
        SizeAttribute.FixedSize(box.attributes.intrinsicWidth.floatValue(context) + innerInsets.left + innerInsets.right),
        SizeAttribute.FixedSize(box.attributes.intrinsicHeight.floatValue(context) + innerInsets.top + innerInsets.bottom),
        flex.growAttr.floatValue(context),
        innerInsets,
    )
}

/** The view of a box of one kind: it shows the values of that kind too ([showKind]). */
abstract class BoxKindState<T : Box>(viewModel: T) : JGOViewState<T>(viewModel) {
    abstract fun showKind()
}

/** The view of a container box (BOX, NON_SCROLLING_BOX): its children are drawn inside its content. */
class LayoutBoxState(viewModel: ContainerBox) : BoxKindState<ContainerBox>(viewModel), ScrollModel, ScrollableBoxState {
    /** The size of the content, in dp: the box's own, or as far as its children reach. */
    val contentSize = mutableStateOf(0f to 0f)

    override fun showKind() {
        contentSize.value = contentExtent(viewModel, viewModel.children())
    }

    @Composable
    fun boxModifier(): Modifier = commonModifier()

    override val box: Any get() = viewModel

    /**
     * The box's scroll offsets, in dp, read without observing them: the scrolling view is rebuilt
     * from them when the box is drawn again (scrollingModifier), and reports them as it scrolls.
     */
    override val scrollX: State<Float> = object : State<Float> {
        override val value: Float get() = viewModel.scrollOffsetX.value
    }

    override val scrollY: State<Float> = object : State<Float> {
        override val value: Float get() = viewModel.scrollOffsetY.value
    }

    /** Pulling the box down runs its pull action (ContainerBox.pullAction) through its scene's action queue. */
    override fun isRefreshable(): Boolean = viewModel.pullAction != null

    override fun refresh() {
        viewModel.pullAction?.let(viewModel.scene.context.actionQueue::enqueue)
    }

    override fun isSwipeEnabled(): Boolean = isRefreshable()
}

/** The size of [box]'s content, in dp: its own, or as far as those of [children] that are shown reach. */
internal fun contentExtent(box: Box, children: List<Box>): Pair<Float, Float> {
    val context = ParserContext.DEFAULT
    val attributes = box.attributes
    val shown = children.filter { it.isVisible(context) }
    // a child reaches as far as its bounds with its paddings and borders
    return maxOf(attributes.width.floatValue(context), shown.maxOfOrNull { it.attributes.extentX.floatValue(context) + edges(it, true, context) } ?: 0f) to
        maxOf(attributes.height.floatValue(context), shown.maxOfOrNull { it.attributes.extentY.floatValue(context) + edges(it, false, context) } ?: 0f)
}

/**
 * The modifier of content of [size] (dp, [contentExtent]): that large, from the top start, so that
 * a child keeps its size where it reaches past its box (which clips it).
 */
internal fun contentModifier(size: Pair<Float, Float>): Modifier = size.let { (width, height) ->
    Modifier.wrapContentSize(Alignment.TopStart, unbounded = true).requiredSize(width.dp, height.dp)
}

/** The modifier of the container's content: as large as its children reach ([contentModifier]). */
fun layoutModifier(state: LayoutBoxState): Modifier = contentModifier(state.contentSize.value)

/** The view of a text box: its text, font and look ([value]) and its colour. */
class TextBoxState(viewModel: TextBox) : BoxKindState<TextBox>(viewModel) {
    val value = mutableStateOf<TextParams?>(null)
    val color = mutableStateOf(Colors.black)

    val isActive: Boolean get() = isVisible()

    val modifier: Modifier @Composable get() = commonModifier()

    override fun showKind() {
        val text = viewModel.createTextModel(ParserContext.DEFAULT)
        value.value = text
        color.value = text.color
    }
}

/** What an include box shows: the root box of its scene, and the transition it came with. */
data class IncludedContent(val box: Box?, val transition: JGOTransition?)

/** The view of an include box: the scene it shows ([content]). */
class IncludeBoxState(viewModel: IncludeBox) : BoxKindState<IncludeBox>(viewModel) {
    val content = mutableStateOf<IncludedContent?>(null)

    @Composable
    fun boxModifier(): Modifier = commonModifier()

    override fun showKind() {
        content.value = viewModel.getIncludedScene()?.let { IncludedContent(it.layoutRoot, viewModel.sceneTransition) }
    }
}

/**
 * The view of a switch box: its colours ([style]; a colour not set or not parsed is the default
 * thumb or track colour) and whether it takes input.
 */
internal class SwitchState(viewModel: SwitchBox) : BoxKindState<SwitchBox>(viewModel) {
    val style = mutableStateOf<SwitchStyle?>(null)
    val enabled = mutableStateOf(true)

    val isActive: Boolean get() = isVisible()

    val modifier: Modifier @Composable get() = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        fun color(param: NodeAttribute, default: JGOColor) = (param.evaluate(context) as String?)?.let(JGOColor::parse) ?: default
        style.value = SwitchStyle(
            color(viewModel.onThumbColor, DEFAULT_THUMB), color(viewModel.offThumbColor, DEFAULT_THUMB),
            color(viewModel.onTrackColor, DEFAULT_TRACK), color(viewModel.offTrackColor, DEFAULT_TRACK),
        )
        enabled.value = viewModel.enabled.evaluate(context) as Boolean? ?: true
    }

    companion object {
        val DEFAULT_THUMB = JGOColor.parse("#FFFFFF")!!
        val DEFAULT_TRACK = JGOColor.parse("#808080")!!
    }
}

/** The switch renderer's names for the style's colours: "checked" is on. */
internal val SwitchStyle.checkedThumbColor get() = onThumbColor
internal val SwitchStyle.checkedTrackColor get() = onTrackColor
internal val SwitchStyle.uncheckedThumbColor get() = offThumbColor
internal val SwitchStyle.uncheckedTrackColor get() = offTrackColor

/** The switch was turned on or off by the user: its value becomes "true" or "false". */
internal fun SwitchBox.onCheckedChange(checked: Boolean) = updateValue(checked.toString())

/**
 * The view of a slider box: how it runs, its colours and steps ([style]; a colour not set or not
 * parsed is the default thumb or track colour, an orientation other than "vertical" is horizontal)
 * and whether it takes input.
 */
internal class SliderState(viewModel: SliderBox) : BoxKindState<SliderBox>(viewModel) {
    val style = mutableStateOf<SliderStyle?>(null)
    val enabled = mutableStateOf(true)

    /** Whether the slider is drawn: while its box is shown. */
    fun isStyled(): Boolean = isVisible()

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        fun color(param: NodeAttribute, default: JGOColor) = (param.evaluate(context) as String?)?.let(JGOColor::parse) ?: default
        val orientation = viewModel.orientation.evaluate(context) as String?
        style.value = SliderStyle(
            SliderBox.Orientation.values().firstOrNull { it.jsonValue == orientation } ?: SliderBox.Orientation.HORIZONTAL,
            color(viewModel.thumbColor, DEFAULT_COLOR), color(viewModel.minTrackColor, DEFAULT_COLOR),
            color(viewModel.maxTrackColor, DEFAULT_INACTIVE_TRACK), viewModel.steps.evaluate(context) as Int,
        )
        enabled.value = viewModel.enabled.evaluate(context) as Boolean? ?: true
    }

    companion object {
        val DEFAULT_COLOR = JGOColor.parse("#808080")!!
        val DEFAULT_INACTIVE_TRACK = JGOColor.parse("#D3D3D3")!!
    }
}

/** The form the slider renderer calls parseColor in. */
internal fun parseColor(color: JGOColor): Color = color.parseColor()

/**
 * The user moved the slider to [fraction] (0 to 1) of its track: its value becomes that point
 * between its min and max value (with min 10 and max 30, 0.25 gives "15").
 */
internal fun SliderBox.onSliderChanged(fraction: Float) {
    val min = (minValue.evaluateDefault() as Number).toFloat()
    updateValue(ValueConversions.normalize(min + ((maxValue.evaluateDefault() as Number).toFloat() - min) * fraction).toString())
}

/** The view of a gradient box: its colours, with their opacities, and its direction ([gradient]). */
internal class GradientBoxState(viewModel: GradientBox) : BoxKindState<GradientBox>(viewModel) {
    val gradient = mutableStateOf<GradientParameters?>(null)

    @Composable
    fun boxModifier(): Modifier = commonModifier()

    override fun showKind() {
        gradient.value = GradientParameters(viewModel)
    }
}

/** The gradient renderer's name for the angle: where in the box the gradient starts and ends. */
internal val GradientParameters.direction get() = gradientAngle

/**
 * The view of a radial gradient box ([gradient]): its colours, with their opacities (a colour not
 * set or not parsed is the default start or end colour), its centre and radius, in dp.
 */
internal class RadialGradientState(viewModel: RadialGradientBox) : BoxKindState<RadialGradientBox>(viewModel) {
    val gradient = mutableStateOf<JGORadialGradientParameters?>(null)

    val isReady: Boolean get() = isVisible()

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        fun color(param: NodeAttribute, opacity: NodeAttribute, default: JGOColor) =
            ((param.evaluate(context) as String?)?.let(JGOColor::parse) ?: default)
                .let { it.withAlpha(it.alpha() / 255.0 * (opacity.evaluate(context) as Number).toDouble()) }
        gradient.value = JGORadialGradientParameters(
            color(viewModel.startColor, viewModel.startOpacity, Colors.defaultGradientStart),
            color(viewModel.endColor, viewModel.endOpacity, Colors.defaultGradientEnd),
            PointMath.point(viewModel, context),
            viewModel.radius.floatValue(context),
        )
    }
}

/** The radial gradient renderer's name for the gradient's start: its centre. */
internal val JGORadialGradientParameters.center get() = start

/** The view of an annulus box: its arc ([annulus]: start angle, sweep, radius, thickness, rounded caps and colour). */
internal class AnnulusBoxState(viewModel: AnnulusBox) : BoxKindState<AnnulusBox>(viewModel) {
    val annulus = mutableStateOf<AnnulusParameters?>(null)

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        annulus.value = AnnulusParameters(viewModel)
    }
}

/** The view of a loading box: its spinner's colour, the box's foreground colour ("fgColor"), black where unset. */
internal class LoadingBoxState(viewModel: LoadingBox) : BoxKindState<LoadingBox>(viewModel) {
    val color = mutableStateOf(JGOColor.BLACK)

    override fun showKind() {
        color.value = viewModel.style.resolveForegroundColorOrDefault(ParserContext.DEFAULT)
    }
}

/**
 * What a text field (TEXTFIELD, TEXTAREA) takes: its keyboard, capitalisation, autofill kind and
 * whether it masks its text. No attribute of a field limits its characters or its length yet.
 */
internal data class TextFieldInputOptions(
    val keyboardType: JGOFormTextAttributes.KeyboardType = JGOFormTextAttributes.KeyboardType.DEFAULT,
    val capitalization: JGOFormTextAttributes.Capitalization = JGOFormTextAttributes.Capitalization.CAPITALIZATION_NONE,
    val contentType: JGOFormTextAttributes.ContentType = JGOFormTextAttributes.ContentType.NONE,
    val secureEntry: Boolean = false,
    val allowedChars: String = "",
    val maxLength: Int? = null,
)

/**
 * The view of a text field: its text (the field's current value), its font, its input options,
 * whether it takes input and its placeholder (with its colour, grey where unset or not parsed).
 */
internal class TextFieldState(viewModel: TextFieldBox) : BoxKindState<TextFieldBox>(viewModel) {
    val text = mutableStateOf("")
    val style = mutableStateOf(FontParams.DEFAULT)
    val inputOptions = mutableStateOf(TextFieldInputOptions())
    val enabled = mutableStateOf(true)
    val placeholder = mutableStateOf<JGOPlaceholderDescription?>(null)
    /** The message of the rule its value broke when last validated; null when none. */
    val error = mutableStateOf<String?>(null)

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        val params = viewModel.textFieldParams
        style.value = viewModel.font.resolve(context)
        text.value = viewModel.currentValue.evaluate(context) as String? ?: ""
        enabled.value = viewModel.enabled.evaluate(context) as Boolean? ?: true
        error.value = viewModel.errorMessage
        placeholder.value = (params.placeholder.evaluate(context) as String?)?.let {
            JGOPlaceholderDescription(it, (params.placeholderColor.evaluate(context) as String?)?.let(JGOColor::parse) ?: DEFAULT_PLACEHOLDER)
        }
        inputOptions.value = TextFieldInputOptions(
            JGOFormTextAttributes.parse(params.keyboard.evaluate(context) as String?, JGOFormTextAttributes.KeyboardType.values()),
            JGOFormTextAttributes.parse(params.capitalization.evaluate(context) as String?, JGOFormTextAttributes.Capitalization.values()),
            JGOFormTextAttributes.parse(params.contentType.evaluate(context) as String?, JGOFormTextAttributes.ContentType.values()),
            params.isPassword.evaluate(context) as Boolean? ?: false,
        )
    }

    companion object {
        val DEFAULT_PLACEHOLDER = JGOColor.parse("#A9A9A9")!!
    }
}

/** A text field's font as Compose draws it. */
internal fun FontParams.asTextStyle(): TextStyle = fontParamsToTextStyle()

/**
 * The view of a barcode box: what it encodes ([data]), in which [format] (QR where unset or not
 * known), and the colour of its bars (black where unset or not parsed).
 */
internal class BarcodeBoxState(viewModel: BarcodeBox) : BoxKindState<BarcodeBox>(viewModel) {
    val format = mutableStateOf(JGOBarcodeFormat.QR)
    val data = mutableStateOf("")
    val color = mutableStateOf(Colors.black)

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        format.value = JGOBarcodeFormat.Companion.fromJsonValue(viewModel.format.evaluate(context) as String?) ?: JGOBarcodeFormat.QR
        data.value = viewModel.data.evaluate(context) as String? ?: ""
        color.value = (viewModel.color.evaluate(context) as String?)?.let(JGOColor::parse) ?: Colors.black
    }
}

/**
 * The view of a web view box: the page it shows ([destination]: its URL, asked for with its method
 * ("POST" posts the post data; any other is GET) and headers; none without a URL).
 */
class WebViewState(viewModel: JGOWebviewBox) : BoxKindState<JGOWebviewBox>(viewModel) {
    val destination = mutableStateOf<Destination?>(null)

    /** Whether the page is drawn: while its box is shown. */
    @get:JvmName("isShown")
    val isVisible: Boolean get() = isVisible()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        val method = if ((viewModel.method.evaluate(context) as String?).equals("POST", ignoreCase = true)) DestinationMethod.POST else DestinationMethod.GET
        val headers = (viewModel.headers.evaluate(context) as? Map<*, *>).orEmpty().entries.associate { (name, value) -> "$name" to value?.toString() }
        destination.value = (viewModel.url.evaluate(context) as String?)?.takeIf { it.isNotBlank() }?.let {
            Destination(it, method, viewModel.postData.evaluate(context) as String?, headers)
        }
    }
}

/**
 * The view of a video box: its source (blank while none), whether it plays on its own, loops and
 * shows its controls, how it fits the box (an unknown gravity is "contain") and its volume (0 to 1).
 */
internal class VideoState(viewModel: VideoBox) : BoxKindState<VideoBox>(viewModel) {
    val source = mutableStateOf("")
    val autoplay = mutableStateOf(false)
    val loop = mutableStateOf(false)
    val useController = mutableStateOf(false)
    val gravity = mutableStateOf(JGOImageSize.CONTAIN)
    val volume = mutableStateOf(1f)

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        source.value = viewModel.source.evaluate(context) as String? ?: ""
        autoplay.value = viewModel.autoplay.evaluate(context) as Boolean? ?: false
        loop.value = viewModel.loop.evaluate(context) as Boolean? ?: false
        useController.value = viewModel.controls.evaluate(context) as Boolean? ?: false
        val gravityName = viewModel.gravity.evaluate(context) as String?
        gravity.value = JGOImageSize.values().firstOrNull { it.jsonValue == gravityName } ?: JGOImageSize.CONTAIN
        volume.value = (viewModel.volume.evaluate(context) as Number?)?.toFloat() ?: 1f
    }
}

/**
 * The view of a Lottie box: the URL its animation is fetched from ([url]; none while blank) and the
 * point of the animation it shows ([progress], 0 at its start, 1 at its end).
 */
internal class LottieBoxState(viewModel: LottieBox) : BoxKindState<LottieBox>(viewModel), EmbedNodeMarker {
    val url = mutableStateOf<String?>(null)
    val progress = mutableStateOf(0f)

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        // a path is the content server's, as an image's is
        url.value = (viewModel.animationSrc.evaluate(context) as String?)?.takeIf { it.isNotBlank() }?.let(viewModel.scene.context.resolver::resolve)
        progress.value = (viewModel.progress.evaluate(context) as Number).toFloat()
    }
}

/** The Lottie renderer's name for the Lottie box's view (LottieProgressFunction). */
internal typealias ProgressComposeState = LottieBoxState

/** Where an image box's image comes from: still unknown, or a URL. */
sealed class ImageSource {
    object Loading : ImageSource()

    data class Url(val url: String) : ImageSource()
}

/** The view of an image box: its image's source, its position in the box and its size there. */
class ImageBoxState(viewModel: JGOImageBox) : BoxKindState<JGOImageBox>(viewModel) {
    val source = mutableStateOf<ImageSource?>(null)
    val position = mutableStateOf(JGOImageBox.ImagePosition.TOP_LEFT)
    val size = mutableStateOf(JGOImageSize.NATURAL)

    @Composable
    fun modifier(): Modifier = commonModifier()

    override fun showKind() {
        val context = ParserContext.DEFAULT
        source.value = (viewModel.imageSourceResolved as? UrlData)?.let { ImageSource.Url(it.path) }
        position.value = JGOImageBox.ImagePosition.parse(viewModel.imagePosition.evaluate(context) as String?)
        size.value = viewModel.imageSize.evaluate(context) as JGOImageSize
    }
}
