/*
 * Backs an image node with attributes read from the spec's image model: natural width and height,
 * aspect ratio, zoom, source, position, size and repeat. At construction it resolves the source
 * through the scene's resolver. If the scene already knows that image's size, that size becomes
 * the natural size, which setNaturalSize can overwrite later. The natural size feeds the intrinsic
 * width and height only for bounds set to auto-size. imageSourceResolved turns the source text
 * into QR code data or a resolved URL, and getAttribute maps each image key to its attribute.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.AutoSizeType
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.computedAttribute
import com.calreren.sdk.box.params.localAttribute
import com.calreren.sdk.box.params.specAttribute
import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.JGOColor
import io.ktor.http.Url

abstract class JGOImageBox(parameters: Parameters) : Box(parameters) {
    /**
     * Every spec read below casts parameters.spec to the image model, so building this box from
     * any other spec throws a ClassCastException. A missing natural width starts at 0.
     */
    val naturalWidth = localAttribute(
        this,
        JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH,
        AttributeValueType.uIntType,
        (parameters.spec as JGOImageBoxModel).naturalWidth ?: 0,
    )
    val naturalHeight = localAttribute(
        this,
        JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT,
        AttributeValueType.uIntType,
        (parameters.spec as JGOImageBoxModel).naturalHeight ?: 0,
    )
    val naturalAspectRatio = computedAttribute(
        this,
        JGONodeAttributeKey.IMAGEBOX_NATURAL_ASPECT_RATIO,
        AttributeValueType.uDoubleType.withDefault(1.0),
        BoxAspectRatioParam,
    )
    val zoomable = createAttribute(
        (parameters.spec as JGOImageBoxModel).zoomable,
        JGONodeAttributeKey.IMAGEBOX_ZOOMABLE,
        AttributeValueType.BooleanType,
        AttributeValueType.BooleanType.default,
    )
    val imageSource = specAttribute(
        this,
        (parameters.spec as JGOImageBoxModel).imageSource,
        JGONodeAttributeKey.IMAGEBOX_IMAGE_SOURCE,
        AttributeValueType.StringType,
        null,
    )
    /**
     * The default "left top" is what ImagePosition.parse reads as TOP_LEFT.
     */
    val imagePosition = specAttribute(
        this,
        (parameters.spec as JGOImageBoxModel).imagePosition,
        JGONodeAttributeKey.IMAGEBOX_IMAGE_POSITION,
        AttributeValueType.StringType,
        "left top",
    )
    /**
     * The type names each entry by its lowercased name, so NATURAL is "natural", and NATURAL is
     * also the default. Repeat below uses the same naming, so REPEAT_X is "repeat_x".
     */
    val imageSize = EnumValueType(
        JGOImageGravity.values(),
        { it.name.lowercase() },
        JGOImageGravity.NATURAL,
    ).let { type ->
        specAttribute(
            this,
            (parameters.spec as JGOImageBoxModel).imageSize,
            JGONodeAttributeKey.IMAGEBOX_IMAGE_SIZE,
            type,
            type.default,
        )
    }
    val imageRepeat = EnumValueType(
        JGOImageBox.ImageRepeat.values(),
        { it.name.lowercase() },
        JGOImageBox.ImageRepeat.NONE,
    ).let { type ->
        specAttribute(
            this,
            (parameters.spec as JGOImageBoxModel).imageRepeat,
            JGONodeAttributeKey.IMAGEBOX_IMAGE_REPEAT,
            type,
            type.default,
        )
    }

    init {
        // Reads the source once at construction. A null or empty source skips the size lookup, and
        // a null lookup result leaves the spec's natural size as it is.
        val imageSourceValue = imageSource.evaluateDefault() as String?
        if (!imageSourceValue.isNullOrEmpty()) {
            val url = parameters.scene.context.resolver.resolve(imageSourceValue)
            parameters.scene.context.imageSizes.resolve(url)?.apply {
                setNaturalSize(width, height)
            }
        }
        imageSource.setValue(imageSourceValue)
    }

    final override fun hasIntrinsicSize(): Boolean = true

    final override fun getDefaultColor(context: ParserContext?): JGOColor = Colors.white

    /**
     * Reports the natural width only when the width attribute's evaluator is typed as auto-size,
     * as AutoSizeExpression is. Any other width, or no evaluator, gives 0.
     */
    final override fun getIntrinsicWidth(
        size: JGOContentSize,
        context: ParserContext
    ): Float = if (attributes.width.evaluator?.type is AutoSizeType) {
        (naturalWidth.evaluate(context) as Number).toFloat()
    } else {
        0.0f
    }

    /**
     * The same rule applies to height: the natural height under an auto-size height, otherwise 0.
     */
    final override fun getIntrinsicHeight(
        size: JGOContentSize,
        context: ParserContext
    ): Float = if (attributes.height.evaluator?.type is AutoSizeType) {
        (naturalHeight.evaluate(context) as Number).toFloat()
    } else {
        0.0f
    }

    final override fun refresh() {
        if (isDisposed) return

        super.refresh()
    }

    @Suppress("ComplexMethod")
    internal val imageSourceResolved: ImageData?
        get() {
            // A source made only of whitespace passes init's empty check but yields null here.
            val imageSourceString = imageSource.evaluateDefault() as String?
            if (imageSourceString.isNullOrBlank()) return null

            // The prefix test is case-sensitive. The URL's encoded path becomes the QR text, so
            // percent escapes stay as written. Both width and height must parse as integers: with
            // width=200&height=abc, height is null, so the error is logged and the result is null.
            return if (imageSourceString.startsWith("joingoqr")) {
                val uri = Url(imageSourceString)
                val text = uri.encodedPath
                if (text.isBlank()) {
                    nodeContext.logger.reportContent(
                        RuntimeException("text required for joingoqr:///")
                    )
                    return null
                }
                val width = uri.parameters["width"]?.toIntOrNull()
                val height = uri.parameters["height"]?.toIntOrNull()

                if (width == null || height == null) {
                    nodeContext.logger.reportContent(
                        RuntimeException("width and height required for joingoqr:///")
                    )
                    return null
                }

                QRCodeData(text = text, width = width, height = height)
            } else {
                // Any other source becomes URL data after the scene's resolver resolves it.
                UrlData(scene.context.resolver.resolve(imageSourceString))
            }
        }

    fun setNaturalSize(width: Int, height: Int) {
        // A disposed box ignores this, so a late size report cannot change it.
        if (isDisposed) return

        naturalWidth.setValue(width)
        naturalHeight.setValue(height)
    }

    /**
     * Keys not handled here fall through to Box's own lookup.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey) = when(attrKey) {
        JGONodeAttributeKey.IMAGEBOX_IMAGE_POSITION -> imagePosition
        JGONodeAttributeKey.IMAGEBOX_IMAGE_REPEAT -> imageRepeat
        JGONodeAttributeKey.IMAGEBOX_IMAGE_SIZE -> imageSize
        JGONodeAttributeKey.IMAGEBOX_IMAGE_SOURCE -> imageSource
        JGONodeAttributeKey.IMAGEBOX_NATURAL_ASPECT_RATIO -> naturalAspectRatio
        JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT -> naturalHeight
        JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH -> naturalWidth
        JGONodeAttributeKey.IMAGEBOX_ZOOMABLE -> zoomable
        else -> super.getAttribute(attrKey)
    }

    /** How the image repeats to fill the box. */
    enum class ImageRepeat { NONE, REPEAT, REPEAT_X, REPEAT_Y }

    /** The natural size of the image its view loaded. */
    fun setImageSize(width: Int, height: Int) = setNaturalSize(width, height)

    /** Where the image sits in the box, as the spec's image position ("left top", "center", "bottom") names it. */
    enum class ImagePosition {
        // The order matters because parse indexes the entries as a row-major three-by-three grid,
        // computing row times 3 plus column.
        TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT;

        companion object {
            /** The position a value names: a horizontal and a vertical word in either order; one word centres the other way; anything else is TOP_LEFT. */
            fun parse(value: String?): ImagePosition {
                // Splits on single spaces and drops empty pieces, so "  top   left " still gives
                // two words. A tab stays inside a word and fails the check below.
                val words = value.orEmpty().lowercase().split(' ').filter { it.isNotEmpty() }
                if (words.isEmpty() || words.size > 2 || words.any { it !in setOf("left", "right", "top", "bottom", "center") }) return TOP_LEFT
                val column = words.firstOrNull { it == "left" || it == "right" } ?: "center"
                val row = words.firstOrNull { it == "top" || it == "bottom" } ?: "center"
                // For "right bottom", the bottom row is 2 and the right column is 2, giving index
                // 8, BOTTOM_RIGHT. "top" alone gives 0 * 3 + 1, TOP.
                return entries[listOf("top", "center", "bottom").indexOf(row) * 3 + listOf("left", "center", "right").indexOf(column)]
            }
        }
    }

    companion object {
        val RESOLUTION_REGEX = Regex(""".+@(\d\.?\d?)x\.\w+""")
    }
}

/** The name the subclasses give the image box. */
internal typealias ImageBox = JGOImageBox

/** An image source: a URL or a QR code. */
typealias ImageData = AbstractBox

/** The name the image renderers give the image's size in its box (JGOImageGravity). */
typealias JGOImageSize = JGOImageGravity
