package com.calreren.sdk.box.params

import com.calreren.sdk.box.AnnulusDiameterParam
import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.ParentContainer
import com.calreren.sdk.network.models.BoxModel

/**
 * Bound and constraint attributes of one box, all built when the box's spec is read. Bounds come
 * in intrinsic and final pairs.
 */
internal class BoxAttributes(
    private val box: Box,
    spec: BoxModel,
) : AttributeOwner {

    private val intrinsicLeft = coil.decode.h_2.z(
        box,
        spec.intrinsicLeft,
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT,
        AttributeValueTypes.FloatType,
        com.bugsnag.android.j1_2.d,
    )

    private val intrinsicTop = coil.decode.h_2.z(
        box,
        spec.intrinsicTop,
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP,
        AttributeValueTypes.FloatType,
        com.google.android.gms.wearable.internal.f_2.c,
    )

    /**
     * A width absent from the spec falls back to autoValue(), so text-like boxes start at "auto"
     * and the rest at 0.
     */
    private val intrinsicWidth = createAttribute(
        box = box,
        attrValue = spec.intrinsicWidth?.value ?: autoValue(),
        key = JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH,
        evaluator = com.google.android.gms.wearable.internal.h_2.d,
    )

    private val intrinsicHeight = createAttribute(
        box = box,
        attrValue = spec.intrinsicHeight?.value ?: autoValue(),
        key = JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT,
        evaluator = coil.decode.h_2.i,
    )

    /**
     * Final bounds wrap the intrinsic ones, and property initializers run top to bottom, so these
     * must stay below the intrinsic declarations.
     */
    private val left = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_LEFT,
        attr = intrinsicLeft,
    )

    private val top = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_TOP,
        attr = intrinsicTop,
    )

    private val width = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_WIDTH,
        attr = intrinsicWidth,
    )

    private val height = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_HEIGHT,
        attr = intrinsicHeight,
    )

    private val innerWidth = coil.decode.h_2.A(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH,
        AttributeValueTypes.UFloatType,
        com.google.android.gms.wearable.internal.g0_2.b,
    )

    private val innerHeight = coil.decode.h_2.A(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT,
        AttributeValueTypes.UFloatType,
        com.google.android.gms.wearable.internal.f0_2.b,
    )

    private val outerWidth = coil.decode.h_2.A(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_WIDTH,
        AttributeValueTypes.UFloatType,
        com.google.android.gms.wearable.internal.i0_2.b,
    )

    private val outerHeight = coil.decode.h_2.A(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_HEIGHT,
        AttributeValueTypes.UFloatType,
        com.google.android.gms.wearable.internal.h0_2.b,
    )

    private val extentX = coil.decode.h_2.A(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_X,
        AttributeValueTypes.UFloatType,
        com.google.android.gms.wearable.internal.g_2.b,
    )

    private val extentY = coil.decode.h_2.A(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_Y,
        AttributeValueTypes.UFloatType,
        com.google.android.gms.wearable.internal.h_2.b,
    )

    /**
     * Builds an intrinsic size attribute. Only a string value can get a resolver; any other value
     * becomes a fixed default.
     */
    private fun createAttribute(
        box: Box,
        attrValue: Any?,
        key: JGONodeAttributeKey,
        evaluator: ExpressionResolver,
    ): NodeAttribute {
        // An annulus always uses AnnulusDiameterParam and ignores the spec value.
        val resolver: TypedParam? = if (box.type == JGOBoxType.ANNULUS) {
            AnnulusDiameterParam
        } else if (attrValue is String) {
            val attrType = AttributeTypeRegistry.lookup(
                exposureName = attrValue,
                attribute = key,
                boxType = box.type,
            )
            // A string with no registry entry gets no resolver and is then parsed as a plain
            // UFloat below.
            if (attrType != null) {
                // When the evaluator builds nothing for this type, the string is kept as a named
                // expression.
                evaluator.create(
                    box = box,
                    type = attrType,
                ) ?: StringAttributeExpression(
                    exposureName = attrValue,
                    type = attrType,
                    normalizer = box.scene.app.systemInfo.normalizer,
                )
            } else {
                null
            }
        } else {
            null
        }
        // With a resolver the fallback is the UFloat default; otherwise the spec value, parsed as
        // UFloat, becomes the constant and must parse to a Number.
        val finalDefault = if (resolver != null) {
            (AttributeValueTypes.UFloatType.default as Number).toFloat()
        } else {
            (org.slf4j.helpers.c_2.k(AttributeValueTypes.UFloatType, attrValue, box.parserContext()) as Number).toFloat()
        }
        return NodeAttribute(
            owner = box,
            key = key,
            type = AttributeValueTypes.LayoutDimensionType,
            evaluator = FallbackFloatEvaluator(resolver, finalDefault),
            default = finalDefault,
        )
    }

    private fun grow(key: JGONodeAttributeKey, attr: NodeAttribute): NodeAttribute {
        // A grow intrinsic turns width or height into 100 percent growth; left or top with grow
        // throws IllegalStateException.
        return if (attr.evaluator?.type == GrowType) {
            when (key) {
                JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> {
                    NodeAttribute(
                        owner = box,
                        key = key,
                        type = AttributeValueTypes.FloatType,
                        evaluator = GrowWidthExpression(Percent(100f)),
                        default = AttributeValueTypes.FloatType.default,
                    )
                }
                JGONodeAttributeKey.BOX_BOUNDS_HEIGHT -> {
                    NodeAttribute(
                        owner = box,
                        key = key,
                        type = AttributeValueTypes.FloatType,
                        evaluator = GrowHeightExpression(Percent(100f)),
                        default = AttributeValueTypes.FloatType.default,
                    )
                }
                else -> error("Grow is only supported in width/height")
            }
        } else {
            // Inside a ParentContainer the final bound is a layout dimension; otherwise it reads
            // the intrinsic value through FloatAttributeEvaluator.
            val parentContainer = box.layout
            if (parentContainer is ParentContainer) {
                NodeAttribute(
                    owner = box,
                    key = key,
                    type = AttributeValueTypes.LayoutDimensionType,
                    evaluator = com.google.android.gms.wearable.internal.j0_2.b,
                    default = AttributeValueTypes.LayoutDimensionType.default,
                )
            } else {
                NodeAttribute(
                    owner = box,
                    key = key,
                    type = AttributeValueTypes.FloatType,
                    evaluator = FloatAttributeEvaluator(attr),
                    default = AttributeValueTypes.FloatType.default,
                )
            }
        }
    }

    /**
     * Content-sized box types default to "auto", which goes through the registry lookup in
     * createAttribute.
     */
    private fun autoValue(): Any? {
        return when (box.type) {
            JGOBoxType.ANNULUS,
            JGOBoxType.TEXT,
            JGOBoxType.TEXTAREA,
            JGOBoxType.TEXTFIELD,
            JGOBoxType.SWITCH,
            JGOBoxType.SLIDER,
            JGOBoxType.LOADING,
            -> "auto"
            else -> 0
        }
    }

    /**
     * Keys this box does not own return null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> width
        JGONodeAttributeKey.BOX_BOUNDS_HEIGHT -> height
        JGONodeAttributeKey.BOX_BOUNDS_TOP -> top
        JGONodeAttributeKey.BOX_BOUNDS_LEFT -> left
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP -> intrinsicTop
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT -> intrinsicLeft
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH -> intrinsicWidth
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT -> intrinsicHeight
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH -> innerWidth
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT -> innerHeight
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_WIDTH -> outerWidth
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_HEIGHT -> outerHeight
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_X -> extentX
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_Y -> extentY
        else -> null
    }
}
