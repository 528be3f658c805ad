package com.calreren.sdk.box

import coil.decode.h_2
import com.bugsnag.android.j1_2
import com.google.android.gms.wearable.internal.h0_2
import com.calreren.sdk.box.params.AttributeValueTypes
import com.calreren.sdk.box.params.AutoSizeType
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.JGOLogger.ReportedError.Severity
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.JGOColor
import io.ktor.http.Url

/**
 * Abstract base for image boxes. It holds the natural size, source, position, size and repeat
 * attributes, and turns the source into QR or URL data.
 */
internal abstract class ImageBox(parameters: Parameters) : Box(parameters) {
    /**
     * Natural width and height start from the spec value, or 0 when the spec leaves it out.
     */
    val naturalWidth = h_2.B(
        this,
        JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH,
        AttributeValueTypes.uInt,
        parameters.spec.naturalWidth ?: 0,
    )
    val naturalHeight = h_2.B(
        this,
        JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT,
        AttributeValueTypes.uInt,
        parameters.spec.naturalHeight ?: 0,
    )
    val naturalAspectRatio = h_2.A(
        this,
        JGONodeAttributeKey.IMAGEBOX_NATURAL_ASPECT_RATIO,
        AttributeValueTypes.uDouble.withDefault(1.0),
        UAspectRatioParam,
    )
    val zoomable = createAttribute(
        parameters.spec.zoomable,
        JGONodeAttributeKey.IMAGEBOX_ZOOMABLE,
        j1_2.e,
        j1_2.e.defaultValue(),
    )
    val imageSource = h_2.w(
        this,
        parameters.spec.imageSource,
        JGONodeAttributeKey.IMAGEBOX_IMAGE_SOURCE,
        h0_2.c,
        null,
    )
    val imagePosition = h_2.w(
        this,
        parameters.spec.imagePosition,
        JGONodeAttributeKey.IMAGEBOX_IMAGE_POSITION,
        h0_2.c,
        "left top",
    )
    val imageSize = EnumValueType(
        JGOImageGravity.values(),
        { it.name.lowercase() },
        JGOImageGravity.NATURAL,
    ).let { type ->
        h_2.w(
            this,
            parameters.spec.imageSize,
            JGONodeAttributeKey.IMAGEBOX_IMAGE_SIZE,
            type,
            type.defaultValue(),
        )
    }
    val imageRepeat = EnumValueType(
        JGOImageBox.ImageRepeat.values(),
        { it.name.lowercase() },
        JGOImageBox.ImageRepeat.NONE,
    ).let { type ->
        h_2.w(
            this,
            parameters.spec.imageRepeat,
            JGONodeAttributeKey.IMAGEBOX_IMAGE_REPEAT,
            type,
            type.defaultValue(),
        )
    }

    init {
        // The source is evaluated once so the size lookup and the stored value use the same
        // string.
        val imageSourceValue = imageSource.evaluateDefault()
        if (!imageSourceValue.isNullOrEmpty()) {
            val url = parameters.scene.context.resolver.resolve(imageSourceValue)
            // If the image size is already known for the resolved URL, natural size is set at
            // construction, so auto sizing has real numbers before any load.
            parameters.scene.context.imageSizes.resolve(url)?.apply {
                setNaturalSize(width, height)
            }
        }
        // The evaluated source is stored back even when it is null or empty.
        imageSource.setValue(imageSourceValue)
    }

    final override fun hasIntrinsicSize(): Boolean = true

    final override fun getDefaultColor(context: ParserContext?): JGOColor = Colors.white

    /**
     * Natural width counts only when width is auto-sized. With natural width 320 and auto width
     * this gives 320f; any other sizing gives 0.
     */
    final override fun getIntrinsicWidth(
        size: JGOContentSize,
        context: ParserContext
    ): Float = if (sizing.width.expression?.type is AutoSizeType) {
        naturalWidth.evaluate(context).toFloat()
    } else {
        0.0f
    }

    final override fun getIntrinsicHeight(
        size: JGOContentSize,
        context: ParserContext
    ): Float = if (sizing.height.expression?.type is AutoSizeType) {
        naturalHeight.evaluate(context).toFloat()
    } else {
        0.0f
    }

    final override fun update() {
        // A removed box skips the update entirely.
        if (removed) return

        super.update()
    }

    @Suppress("ComplexMethod")
    internal val imageSourceResolved: ImageData?
        get() {
            val imageSourceString = imageSource.evaluateDefault()
            if (imageSourceString.isNullOrBlank()) return null

            // The prefix has no colon, so any source starting with "joingoqr" takes the QR branch.
            return if (imageSourceString.startsWith("joingoqr")) {
                val uri = Url(imageSourceString)
                // The QR text is the encoded path, so it keeps its leading slash and percent
                // escapes.
                val text = uri.encodedPath
                if (text.isBlank()) {
                    scene.context.logger.reportError(
                        Severity.CONTENT,
                        RuntimeException("text required for joingoqr:///")
                    )
                    return null
                }
                // Width and height must parse as Int. "width=abc" or a missing height reports a
                // content error and returns null.
                val width = uri.parameters["width"]?.toIntOrNull()
                val height = uri.parameters["height"]?.toIntOrNull()

                if (width == null || height == null) {
                    scene.context.logger.reportError(
                        Severity.CONTENT,
                        RuntimeException("width and height required for joingoqr:///")
                    )
                    return null
                }

                QRCodeData(text = text, width = width, height = height)
            } else {
                UrlData(scene.context.resolver.resolve(imageSourceString))
            }
        }

    fun setNaturalSize(width: Int, height: Int) {
        // A removed box ignores natural-size reports that arrive after removal.
        if (removed) return

        naturalWidth.setValue(width)
        naturalHeight.setValue(height)
    }

    /**
     * Image attribute keys map to this box's attributes; every other key goes to the superclass.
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

    companion object {
        val RESOLUTION_REGEX = Regex(""".+@(\d\.?\d?)x\.\w+""")
    }
}
