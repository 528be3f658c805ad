package com.calreren.sdk.box.params

/**
 * The named spec values ("auto", "50%", "center", ...) and their kinds, per attribute; an
 * expression ("^...") for every attribute.
 */
object AttributeTypeRegistry {
    /** The kind of [exposureName] for [attribute], or null when it is not a named value. */
    fun lookup(exposureName: String, attribute: JGONodeAttributeKey, boxType: JGOBoxType?): AttributeType? {
        if (AttributeType.isExpression(exposureName, attribute)) return ExpressionType
        if (exposureName.endsWith("%")) {
            return exposureName.dropLast(1).trim().toFloatOrNull()?.let(::Percent)
        }
        return when (attribute) {
            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH, JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT -> when (exposureName) {
                "auto" -> AutoSizeType
                "grow" -> GrowType
                else -> null
            }
            JGONodeAttributeKey.GRADIENTBOX_START_X -> when (exposureName) {
                "left" -> ZeroSizeType
                "center" -> HalfSizeType
                "right" -> AutoSizeType
                else -> null
            }
            JGONodeAttributeKey.GRADIENTBOX_START_Y -> when (exposureName) {
                "top" -> ZeroSizeType
                "middle" -> HalfSizeType
                "bottom" -> AutoSizeType
                else -> null
            }
            JGONodeAttributeKey.GRADIENTBOX_RADIUS -> when (exposureName) {
                "farthest-corner" -> CornerRadiusType
                "farthest-side" -> EdgeRadiusType
                else -> null
            }
            else -> null
        }
    }
}
