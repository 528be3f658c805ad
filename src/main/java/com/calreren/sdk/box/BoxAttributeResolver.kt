/*
 * Picks an accessor for a box attribute from its attribute type. Corner radius, style, edge radius
 * and border width each map to one shared singleton. A PercentType gets a new PercentAccessor
 * bound to this resolver on each call. Any other type yields null.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.BorderWidthType
import com.calreren.sdk.box.params.CornerRadiusType
import com.calreren.sdk.box.params.EdgeRadiusType
import com.calreren.sdk.box.params.ExpressionResolver
import com.calreren.sdk.box.params.PercentType
import com.calreren.sdk.box.params.StyleType
import com.calreren.sdk.box.params.TypedParam

internal abstract class BoxAttributeResolver : ExpressionResolver {
    override fun createAccessor(node: Box, type: AttributeType): TypedParam? {
        return when (type) {
            CornerRadiusType -> CornerRadiusTransformer
            StyleType -> StyleAccessor
            EdgeRadiusType -> EdgeRadiusTransformer
            BorderWidthType -> BorderWidthTransformer
            is PercentType -> PercentAccessor(this, type)
            else -> null
        }
    }
}
