/*
 * Builds the layout attributes of one box from its BoxModel and serves them by key through
 * getAttribute. The intrinsic left and top come straight from the spec. The intrinsic width and
 * height go through createAttribute, which picks a resolver from the box type or from a string
 * value. grow then derives each final bound from its intrinsic attribute. Six constraint
 * attributes are computed without reading the spec. Properties initialize in declaration order, so
 * each intrinsic attribute must be declared before the bound that grow builds from it.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AnnulusDiameterParam
import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.ParentContainer
import com.calreren.sdk.box.ParentLayoutBoundParam
import com.calreren.sdk.network.models.BoxModel

internal class BoxAttributes(
    private val box: Box,
    spec: BoxModel,
) : AttributeOwner {

    /**
     * Left and top have no auto fallback; a missing spec value goes to specAttribute as is,
     * resolved by IntrinsicBoundsResolver.
     */
    val intrinsicLeft = specAttribute(
        box,
        spec.intrinsicLeft,
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT,
        AttributeValueType.finiteFloatType,
        resolver = IntrinsicBoundsResolver.LEFT,
    )

    val intrinsicTop = specAttribute(
        box,
        spec.intrinsicTop,
        JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP,
        AttributeValueType.finiteFloatType,
        resolver = IntrinsicBoundsResolver.TOP,
    )

    /**
     * A missing spec width falls back to autoValue, so the box types listed there start from the
     * string "auto" and every other type starts from 0.
     */
    val intrinsicWidth = createAttribute(
        box = box,
        attrValue = spec.intrinsicWidth?.value ?: autoValue(),
        key = JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH,
        evaluator = IntrinsicBoundsResolver.WIDTH,
    )

    val intrinsicHeight = createAttribute(
        box = box,
        attrValue = spec.intrinsicHeight?.value ?: autoValue(),
        key = JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT,
        evaluator = IntrinsicBoundsResolver.HEIGHT,
    )

    /**
     * A grow-typed intrinsic left or top makes grow throw while the attributes are being built,
     * because grow only has grow evaluators for width and height.
     */
    val left = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_LEFT,
        attr = intrinsicLeft,
    )

    val top = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_TOP,
        attr = intrinsicTop,
    )

    val width = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_WIDTH,
        attr = intrinsicWidth,
    )

    val height = grow(
        key = JGONodeAttributeKey.BOX_BOUNDS_HEIGHT,
        attr = intrinsicHeight,
    )

    /**
     * Each constraint attribute here and in the five that follow is computed by its matching
     * ConstraintParam and typed as uFloatType, independent of the spec.
     */
    val innerWidth = computedAttribute(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH,
        AttributeValueType.uFloatType,
        ConstraintParam.INNER_WIDTH,
    )

    val innerHeight = computedAttribute(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT,
        AttributeValueType.uFloatType,
        ConstraintParam.INNER_HEIGHT,
    )

    val outerWidth = computedAttribute(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_WIDTH,
        AttributeValueType.uFloatType,
        ConstraintParam.OUTER_WIDTH,
    )

    val outerHeight = computedAttribute(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_HEIGHT,
        AttributeValueType.uFloatType,
        ConstraintParam.OUTER_HEIGHT,
    )

    val extentX = computedAttribute(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_X,
        AttributeValueType.uFloatType,
        ConstraintParam.EXTENT_X,
    )

    val extentY = computedAttribute(
        box,
        JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_Y,
        AttributeValueType.uFloatType,
        ConstraintParam.EXTENT_Y,
    )

    /**
     * Wraps a width or height value in a NodeAttribute whose FallbackFloatEvaluator gets a
     * resolver when one is found, and otherwise only a fixed float default.
     */
    private fun createAttribute(
        box: Box,
        attrValue: Any?,
        key: JGONodeAttributeKey,
        evaluator: ExpressionResolver,
    ): NodeAttribute {
        // Annulus boxes always take AnnulusDiameterParam, whatever the spec value. Other boxes get
        // a resolver only for a string value whose type is registered for this key and box type.
        val resolver: TypedParam? = if (box.type == JGOBoxType.ANNULUS) {
            AnnulusDiameterParam
        } else if (attrValue is String) {
            val attrType = AttributeTypeRegistry.lookup(
                exposureName = attrValue,
                attribute = key,
                boxType = box.type,
            )
            if (attrType != null) {
                // When the evaluator builds nothing for this type, the string is kept as a named
                // value, or evaluated when it is an expression ("^...").
                evaluator.create(
                    box = box,
                    type = attrType,
                ) ?: StringAttributeExpression(
                    source = attrValue,
                    type = attrType,
                    evaluator = box.scene.context.expressionParser,
                )
            } else {
                // An unregistered string gets no resolver, so its default comes from encoding the
                // string itself.
                null
            }
        } else {
            null
        }
        // Example: a plain box with no spec width has attrValue 0 and no resolver, so the default
        // is the encoded 0. With a resolver, the uFloatType default is used and attrValue is not
        // encoded.
        val finalDefault = if (resolver != null) {
            (AttributeValueType.uFloatType.default as Number).toFloat()
        } else {
            (AttributeValueType.uFloatType.encode(attrValue, box.typeConverter(), box.parserContext()) as Number).toFloat()
        }
        // The value type is layoutDimensionType, even though the default was produced through
        // uFloatType.
        return NodeAttribute(
            node = box,
            key = key,
            valueType = AttributeValueType.layoutDimensionType,
            evaluator = FallbackFloatEvaluator(resolver, finalDefault),
            default = finalDefault,
        )
    }

    /**
     * Derives a final bound from its intrinsic attribute, with this precedence: a grow-typed
     * evaluator first, then a ParentContainer parent, then the intrinsic value itself.
     */
    private fun grow(key: JGONodeAttributeKey, attr: NodeAttribute): NodeAttribute {
        return if (attr.evaluator?.type == GrowType) {
            when (key) {
                // Grow fills the whole 100% of the grown axis.
                JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> {
                    NodeAttribute(
                        node = box,
                        key = key,
                        valueType = AttributeValueType.finiteFloatType,
                        evaluator = GrowWidthExpression(Percent(100f)),
                        default = AttributeValueType.finiteFloatType.default,
                    )
                }
                JGONodeAttributeKey.BOX_BOUNDS_HEIGHT -> {
                    NodeAttribute(
                        node = box,
                        key = key,
                        valueType = AttributeValueType.finiteFloatType,
                        evaluator = GrowHeightExpression(Percent(100f)),
                        default = AttributeValueType.finiteFloatType.default,
                    )
                }
                else -> error("Grow is only supported in width/height")
            }
        } else {
            // Inside a ParentContainer, the parent's layout supplies the bound through
            // ParentLayoutBoundParam, and attr is not consulted.
            val parentContainer = box.parent
            if (parentContainer is ParentContainer) {
                NodeAttribute(
                    node = box,
                    key = key,
                    valueType = AttributeValueType.layoutDimensionType,
                    evaluator = ParentLayoutBoundParam,
                    default = AttributeValueType.layoutDimensionType.default,
                )
            } else {
                // Otherwise the bound is read as a finite float from the intrinsic attribute
                // through FloatAttributeEvaluator.
                NodeAttribute(
                    node = box,
                    key = key,
                    valueType = AttributeValueType.finiteFloatType,
                    evaluator = FloatAttributeEvaluator(attr),
                    default = AttributeValueType.finiteFloatType.default,
                )
            }
        }
    }

    /**
     * Gives the intrinsic size used when the spec has none. The listed types get "auto", which
     * goes through the string path of createAttribute, and every other type gets 0. Annulus boxes
     * end up with AnnulusDiameterParam regardless.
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
     * Maps the fourteen keys built here to their attributes; any other key returns null.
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
