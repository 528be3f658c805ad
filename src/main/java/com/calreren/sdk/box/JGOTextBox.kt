/*
 * Defines a text box node that turns its attributes into one TextParams value and measures that
 * text for layout. Intrinsic width and height requests first check visibility and text, then
 * measure by content-size mode, then add padding on the matching axis. Every measurement goes
 * through measureTextBlock, which keys the instance's LayoutCache on the text model plus a width
 * limit, so repeated layout passes reuse results. Display text is truncated, then
 * case-transformed, then given markup line breaks before it reaches the model.
 */
package com.calreren.sdk.box

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGOFontAttributes
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.*
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.computedAttribute
import com.calreren.sdk.box.params.specAttribute
import com.calreren.sdk.network.models.JGOTextBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.PagerNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.WebViewNodeMarker
import com.calreren.sdk.ui.compose.TextMeasurer
import com.calreren.sdk.util.LayoutCache
import kotlin.math.ceil
import kotlin.math.min

/**
 * The spec getter casts the model to JGOTextBoxModel, so parameters carrying any other model fail
 * with a ClassCastException on first access.
 */
class TextBox(parameters: JGOParameters) : Box(parameters), PagerNodeMarker {
    override val spec get() = parameters.model as JGOTextBoxModel

    /**
     * Font settings form a parameter group; paramGroups appends it to the base groups, and
     * createTextModel resolves it into the model's font.
     */
    val content = JGOFontAttributes(this, parameters.model)

    val text: NodeAttribute = spec.text.let {
        newAttribute(it, TEXTBOX_TEXT, AttributeValueType.StringType, "")
    }

    val textIndent = spec.textIndent.let {
        specAttribute(this, it, TEXTBOX_TEXT_INDENT, AttributeValueType.uIntType)
    }

    val textAlign = spec.textAlign.let {
        newAttribute(it, TEXTBOX_TEXT_ALIGN, AttributeValueType.StringType, null)
    }

    val textTransform = spec.textTransform.let {
        newAttribute(it, TEXTBOX_TEXT_TRANSFORM, AttributeValueType.StringType, null)
    }

    val textDecoration = spec.textDecoration.let {
        newAttribute(it, TEXTBOX_TEXT_DECORATION, AttributeValueType.StringType, null)
    }

    /**
     * A limit of zero or less turns truncation off, since getDisplayText only cuts at a positive
     * limit shorter than the text.
     */
    val maxLength = spec.maxLength.let {
        newAttribute(it, BOX_MAXLENGTH, AttributeValueType.uIntType, AttributeValueType.uIntType.default)
    }

    /**
     * When true, createTextModel turns newlines into <br/> and flags the model as HTML.
     */
    val markupSupport = spec.markupSupport.let {
        newAttribute(it, TEXTBOX_MARKUP_SUPPORT, AttributeValueType.BooleanType, false)
    }

    /**
     * Validated against defaultLineHeight from the companion rather than a shared value type.
     */
    val lineHeight = spec.lineHeight.let {
        specAttribute(this, it, TEXTBOX_LINE_HEIGHT, defaultLineHeight)
    }

    val letterSpacing = spec.letterSpacing.let {
        specAttribute(this, it, TEXTBOX_LETTER_SPACING, AttributeValueType.uDoubleType)
    }

    /**
     * Computed rather than read from the spec: the value comes from TextWidthParam, and textHeight
     * below comes from BoxSizeAttribute.
     */
    val textWidth = computedAttribute(
        this, TEXTBOX_TEXT_WIDTH, AttributeValueType.uFloatType, TextWidthParam
    )

    val textHeight = computedAttribute(
        this, TEXTBOX_TEXT_HEIGHT, AttributeValueType.uFloatType, BoxSizeAttribute
    )

    val shadowX = spec.shadowX.let {
        specAttribute(this, it, TEXTBOX_SHADOW_X, AttributeValueType.finiteFloatType)
    }

    val shadowY = spec.shadowY.let {
        newAttribute(it, TEXTBOX_SHADOW_Y, AttributeValueType.finiteFloatType, AttributeValueType.finiteFloatType.default)
    }

    val shadowRadius = spec.shadowRadius.let {
        newAttribute(it, TEXTBOX_SHADOW_RADIUS, AttributeValueType.finiteFloatType, AttributeValueType.finiteFloatType.default)
    }

    val shadowColor = spec.shadowColor.let {
        newAttribute(it, TEXTBOX_SHADOW_COLOR, AttributeValueType.StringType, null)
    }

    /**
     * Per-instance measurement cache whose map, access order and hit and miss counters are read
     * under its lock in measureTextBlock.
     */
    val layoutCache = LayoutCache()

    /**
     * Keys owned by the text box map to its own fields; every other key falls through to the base
     * Box.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey) = when (attrKey) {
        TEXTBOX_TEXT -> text
        BOX_MAXLENGTH -> maxLength
        TEXTBOX_MARKUP_SUPPORT -> markupSupport
        TEXTBOX_TEXT_WIDTH -> textWidth
        TEXTBOX_TEXT_HEIGHT -> textHeight
        TEXTBOX_TEXT_ALIGN -> textAlign
        TEXTBOX_TEXT_DECORATION -> textDecoration
        TEXTBOX_TEXT_INDENT -> textIndent
        TEXTBOX_TEXT_TRANSFORM -> textTransform
        TEXTBOX_LETTER_SPACING -> letterSpacing
        TEXTBOX_LINE_HEIGHT -> lineHeight
        TEXTBOX_SHADOW_X -> shadowX
        TEXTBOX_SHADOW_Y -> shadowY
        TEXTBOX_SHADOW_RADIUS -> shadowRadius
        TEXTBOX_SHADOW_COLOR -> shadowColor
        else -> super.getAttribute(attrKey)
    }

    override fun paramGroups() = super.paramGroups() + sequenceOf(content)

    /**
     * Only the text key gets a BoxEvaluator here; other keys keep the base handler.
     */
    override fun getEventHandler(attrKey: JGONodeAttributeKey) = when (attrKey) {
        TEXTBOX_TEXT -> BoxEvaluator(this, 1)
        else -> super.getEventHandler(attrKey)
    }

    override fun addChild(view: UiNodeMarker) = bindView(this, view as WebViewNodeMarker)

    /**
     * A hidden box or empty model text returns 0 with no padding added.
     */
    override fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float {
        if (!isVisible(context)) return 0f

        val textModel = createTextModel(context)
        if (textModel.text.isEmpty()) return 0f
        scene.context.layoutTracker.track(context)

        // MIN uses the unbounded measurement, MAX uses the measurer's measureHeight value as the
        // width limit, and FIT uses the width resolved for this box.
        var extent = when (size) {
            JGOContentSize.MIN -> measureUnbounded(context).height
            JGOContentSize.MAX -> measureTextBlock(
                textModel,
                scene.context.textMeasurer.measureHeight(textModel)
            ).height
            JGOContentSize.FIT -> {
                val resolveWidth = resolveWidth(this, context, null)
                // A resolved width of zero or less skips measuring, leaving 0 before padding.
                if (resolveWidth <= 0.0f) {
                    0f
                } else measureTextBlock(createTextModel(context), resolveWidth).height
            }
        }

        // Example: text height 36 with paddingTop 8 and paddingBottom 4 returns 48.
        extent += (padding.paddingTop.evaluate(context) as Number).toFloat()
        extent += (padding.paddingBottom.evaluate(context) as Number).toFloat()

        return extent
    }

    override fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float {
        if (!isVisible(context)) return 0f

        val textModel = createTextModel(context)
        if (textModel.text.isEmpty()) return 0f
        scene.context.layoutTracker.track(context)

        var extent = when (size) {
            JGOContentSize.MIN -> scene.context.textMeasurer.measureHeight(textModel)
            JGOContentSize.MAX -> measureUnbounded(context).width
            JGOContentSize.FIT -> {
                // Unlike the height path, the width resolves against the parent with this box
                // passed in.
                val resolveWidth = resolveWidth(parent, context, this)
                if (resolveWidth <= 0.0f) {
                    0f
                } else measureTextBlock(createTextModel(context), resolveWidth).width
            }
        }

        extent += (padding.paddingLeft.evaluate(context) as Number).toFloat()
        extent += (padding.paddingRight.evaluate(context) as Number).toFloat()

        return extent
    }

    /**
     * maxLength is a width limit in density-independent units, not a character count.
     */
    internal fun measureTextBlock(
        textParams: TextParams,
        maxLength: Float,
    ): MeasuredText {
        // The key is a Pair, so a hit requires both the text model and the limit to equal those of
        // an earlier call.
        val cacheKey = textParams to maxLength
        // Cache lookup; a hit moves the key to the most recently used position
        var cached: Any? = null
        // Only the lookup, the access-order move and the counters run under the lock; the
        // measurement itself runs outside it.
        synchronized(layoutCache.lock) {
            cached = layoutCache.map[cacheKey]
            if (cached != null) {
                layoutCache.accessOrder.remove(cacheKey)
                layoutCache.accessOrder.add(cacheKey)
                layoutCache.hitCount++
            } else {
                layoutCache.missCount++
            }
        }
        return cached as MeasuredText? ?: run {
            val textMeasurer = scene.context.textMeasurer
            val screenDensity = Density(textMeasurer.context)
            val density = screenDensity.density
            // Example: 200 units at density 2.5 give a 500 px limit, while the unbounded
            // Float.MAX_VALUE converts to Int.MAX_VALUE and is capped at 262142.
            val maxWidth = (maxLength * density).toInt()
            val textLayoutResult = textMeasurer.layoutText(
                textParams,
                screenDensity,
                Constraints(maxWidth = maxWidth.coerceAtMost(262142))
            )

            with(screenDensity) { textParams.font.size.sp.toPx() }

            // Width takes the smaller of the widest line and the layout width, divides by density,
            // then rounds up: 300.2 px at density 2 gives 151. Height is rounded up in pixels
            // first: 100.4 px gives 101 / 2 = 50.5.
            val measured = MeasuredText(
                width = ceil(min(textLayoutResult.multiParagraph.maxIntrinsicWidth, textLayoutResult.multiParagraph.width) / density),
                height = ceil(textLayoutResult.multiParagraph.height.toDouble()).toFloat() / density,
            )
            // The result is stored so later calls with an equal key skip layout.
            layoutCache.put(cacheKey, measured)
            measured
        }
    }

    /**
     * Example: maxLength 5 and "Hello world" give "Hello..."; the ellipsis adds three characters
     * beyond the limit. Text of five characters or fewer, null text or a limit of 0 pass through
     * unchanged.
     */
    fun getDisplayText(context: ParserContext) = run {
        val maxLength = (maxLength.evaluate(context) as Number).toInt()
        var rawText = text.evaluate(context) as String?
        if (rawText != null && maxLength > 0 && maxLength < rawText.length) {
            rawText = rawText.substring(0, maxLength) + "..."
        }
        rawText
    }

    /**
     * Null or empty display text yields "", and a missing or unknown transform name falls back to
     * NONE.
     */
    fun getTransformedText(context: ParserContext) = run {
        val display = getDisplayText(context)
        when {
            display.isNullOrEmpty() -> ""
            else -> {
                val transformName = textTransform.evaluate(context) as String?
                val transform = when {
                    transformName.isNullOrEmpty() -> TextTransform.NONE
                    transformName == "capitalize" -> TextTransform.CAPITALIZE
                    transformName == "uppercase" -> TextTransform.UPPERCASE
                    transformName == "lowercase" -> TextTransform.LOWERCASE
                    else -> TextTransform.NONE
                }
                when (transform) {
                    TextTransform.UPPERCASE -> display.uppercase()
                    TextTransform.LOWERCASE -> display.lowercase()
                    TextTransform.CAPITALIZE -> if (display.isEmpty()) {
                        ""
                    } else {
                        // Uppercases only the first character of each piece split on single
                        // spaces, leaving the rest of each word as is. Example: "hello  wORLD"
                        // becomes "Hello  WORLD", since the empty piece between the two spaces is
                        // kept.
                        display.split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.uppercaseChar() } }
                    }
                    TextTransform.NONE -> display
                }
            }
        }
    }

    /**
     * Unlike the intrinsic paths, empty text is not short-circuited here; it is still measured
     * through the cache.
     */
    internal fun measureUnbounded(context: ParserContext): MeasuredText {
        if (!isVisible(context)) return MeasuredText(0f, 0f)
        scene.context.layoutTracker.track(context)

        val textModel = createTextModel(context)
        return measureTextBlock(textModel, Float.MAX_VALUE)
    }

    /**
     * The returned value is also the cache key, so adding a field here changes which cached
     * measurements match.
     */
    internal fun createTextModel(context: ParserContext): TextParams {
        val markupSupport = markupSupport.evaluate(context) as Boolean
        var text = getTransformedText(context)
        if (markupSupport) {
            // Markup text takes HTML line breaks
            text = text.replace("\n", "<br/>")
        }
        val font = content.resolve(context)
        // "end" and "right" both map to RIGHT, and null, "left", "start" or any unknown value maps
        // to LEFT.
        val align = when (textAlign.evaluate(context) as String?) {
            "center" -> TextAlign.CENTER
            "end", "right" -> TextAlign.RIGHT
            else -> TextAlign.LEFT
        }

        // Null, empty and unrecognised names all map to NONE.
        val decorationName = textDecoration.evaluate(context) as String?
        val decoration = when {
            decorationName.isNullOrEmpty() -> TextDecoration.NONE
            decorationName == "underline" -> TextDecoration.UNDERLINE
            decorationName == "overline" -> TextDecoration.OVERLINE
            decorationName == "line-through" -> TextDecoration.LINE_THROUGH
            else -> TextDecoration.NONE
        }
        val letterSpacing = (letterSpacing.evaluate(context) as Number).toDouble()
        val lineHeight = (lineHeight.evaluate(context) as Number).toDouble()
        // Colour comes from the style's foreground colour, using its default when none resolves.
        val color = style.resolveForegroundColorOrDefault(context)
        return TextParams(
            text = text,
            isHtml = markupSupport,
            font = font,
            align = align,
            decoration = decoration,
            letterSpacing = letterSpacing,
            lineHeight = lineHeight,
            color = color
        )
    }

    /** The text, its font and its look, as the renderers draw it. */
    typealias TextParams = com.calreren.sdk.box.TextParams

    enum class TextAlign { LEFT, CENTER, RIGHT }

    enum class TextDecoration { NONE, UNDERLINE, OVERLINE, LINE_THROUGH }

    enum class TextTransform { NONE, CAPITALIZE, UPPERCASE, LOWERCASE }

    companion object {
        val defaultLineHeight = AttributeValueType.doubleWithinRange(1.0, null, 120.0)
    }
}

/** The name the UI gives the text box. */
typealias JGOTextBox = TextBox
