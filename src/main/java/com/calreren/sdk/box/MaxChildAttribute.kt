/*
 * Evaluates a double attribute as the largest flex value among a box's children, read through
 * their flex-box child layout attributes.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.DoubleType
import com.calreren.sdk.box.params.JGOManifestType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.NumberAttributeEvaluator
import com.calreren.sdk.monitor.EvaluationContext

internal object MaxChildAttribute : NumberAttributeEvaluator {
    override val type: JGOManifestType
        get() = DoubleType

    // Largest child layout value among the box's children, 0 when there are none.
    override fun evaluate(box: AttributeHost, attr: NodeAttribute<*>, context: EvaluationContext): Double {
        // The box must be a RenderContext and each child's layout attributes must be flex-box ones
        // with a numeric flex, or the casts throw. For example, children with flex 1 and 2.5 give
        // 2.5.
        return (box as RenderContext).children(context).maxOfOrNull {
            ((it.layoutAttributes as JGOFlexBox.ChildLayoutAttributes).flex.evaluate(context) as Number).toDouble()
        } ?: 0.0
    }
}
