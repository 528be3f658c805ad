package com.calreren.sdk.box.params

/**
 * The kind of an evaluator (TypedParam.type): which named spec value or computation gives an
 * attribute its value ("auto", "50%", "grow", an expression). Layout code branches on it.
 */
interface AttributeType {
    /** Plain computed numbers. */
    enum class Scalar : AttributeType { INT, FLOAT, DOUBLE }

    companion object {
        val INT: AttributeType get() = Scalar.INT
        val FLOAT: AttributeType get() = Scalar.FLOAT
        val DOUBLE: AttributeType get() = Scalar.DOUBLE

        /**
         * A spec string is an expression when it starts with one '^' ("^^x" is the text "^x", see
         * CaretUtils), whatever the attribute.
         */
        fun isExpression(raw: String, attributeKey: JGONodeAttributeKey): Boolean =
            raw.length > 1 && raw[0] == '^' && raw[1] != '^'
    }
}

/** The value comes from the box's own content. */
interface ContentDependentType : AttributeType

/** "auto": the size of the box's content. */
object AutoSizeType : ContentDependentType

/** "grow": the final bound grows to what the parent offers. */
object GrowType : AttributeType

/** "50%": a share of what the parent offers. */
data class Percent(val value: Float) : AttributeType

/** The size an annulus needs for its radius and thickness. */
object IntrinsicSizeType : ContentDependentType

/** A size from the natural aspect ratio of an image. */
object AspectRatioType : AttributeType

/** Gradient positions "left"/"top": no offset. */
object ZeroSizeType : AttributeType

/** Gradient positions "center"/"middle": half the box. */
object HalfSizeType : AttributeType

/** Gradient radius "farthest-corner". */
object CornerRadiusType : AttributeType

/** Gradient radius "farthest-side". */
object EdgeRadiusType : AttributeType

/** A style value the box computes itself (its overlay colour). */
object StyleType : AttributeType
