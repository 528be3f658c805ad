/*
 * Defines a ring-shaped (annulus) box whose geometry, colour and end-cap rounding come from its
 * model. Each property is bound once, at construction, from the model through bindParam.
 * getAttribute maps each attribute key to one of those bound values and passes any other key up to
 * Box. setAttribute sends arc and start-angle changes to the scene's animator and leaves every
 * other key to Box.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOAnnulusBoxModel
import com.calreren.sdk.ui.ButtonNodeMarker
import com.calreren.sdk.ui.ContainerNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

class AnnulusBox(
    parameters: Parameters
) : Box(parameters), ButtonNodeMarker {
    /**
     * The cast is redone on every read, so a model that is not a JGOAnnulusBoxModel fails here
     * while the params below are being bound.
     */
    private val annulusModel: JGOAnnulusBoxModel
        get() = parameters.model as JGOAnnulusBoxModel

    val animateChanges = bindParam(
        attribute = annulusModel.animateChanges,
        attrKey = JGONodeAttributeKey.ANNULUSBOX_ANIMATE_CHANGES,
        type = AttributeValueType.uDoubleType
    )
    val arc = bindParam(
        attribute = annulusModel.arc,
        attrKey = JGONodeAttributeKey.ANNULUSBOX_ARC,
        type = DEFAULT_ARC
    )
    val color = bindParam(
        attribute = annulusModel.color,
        attrKey = JGONodeAttributeKey.BOX_COLOR,
        type = AttributeValueType.StringType,
        default = "#000000"
    )
    val endCapRounding = bindParam(
        attribute = annulusModel.endCapRounding,
        attrKey = JGONodeAttributeKey.ANNULUSBOX_END_CAP_ROUNDING,
        type = AttributeValueType.BooleanType,
        default = false
    )
    val radius = bindParam(
        attribute = annulusModel.radius,
        attrKey = JGONodeAttributeKey.ANNULUSBOX_RADIUS,
        type = DEFAULT_RADIUS
    )
    val startAngle = bindParam(
        attribute = annulusModel.startAngle,
        attrKey = JGONodeAttributeKey.ANNULUSBOX_START_ANGLE,
        type = DEFAULT_START_ANGLE
    )
    val startCapRounding = bindParam(
        attribute = annulusModel.startCapRounding,
        attrKey = JGONodeAttributeKey.ANNULUSBOX_START_CAP_ROUNDING,
        type = AttributeValueType.BooleanType,
        default = false
    )
    val thickness = bindParam(
        attribute = annulusModel.thickness,
        attrKey = JGONodeAttributeKey.ANNULUSBOX_THICKNESS,
        type = DEFAULT_THICKNESS
    )

    /**
     * Any child must be a ContainerNodeMarker; any other kind fails the cast.
     */
    override fun addChild(view: UiNodeMarker) {
        bindView(this, view as ContainerNodeMarker)
    }

    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        // After disposal, writes are dropped, so nothing is sent to the animator.
        if (isDisposed) return
        when (attrKey) {
            JGONodeAttributeKey.ANNULUSBOX_ARC -> {
                // The raw value is encoded with the arc's own value type, then passed to the
                // animator as a Double instead of being set directly; a value that does not encode
                // to a Number fails the cast.
                scene.context.animator.animate(
                    this,
                    attrKey,
                    (arc.valueType.encode(value, typeConverter(), parserContext()) as Number).toDouble()
                )
            }
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> {
                scene.context.animator.animate(
                    this,
                    attrKey,
                    (startAngle.valueType.encode(value, typeConverter(), parserContext()) as Number).toDouble()
                )
            }
            else -> super.setAttribute(attrKey, value)
        }
    }

    /**
     * Keys not listed here, including any that Box handles, fall through to super.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.ANNULUSBOX_ARC -> arc
        JGONodeAttributeKey.ANNULUSBOX_ANIMATE_CHANGES -> animateChanges
        JGONodeAttributeKey.BOX_COLOR -> color
        JGONodeAttributeKey.ANNULUSBOX_END_CAP_ROUNDING -> endCapRounding
        JGONodeAttributeKey.ANNULUSBOX_RADIUS -> radius
        JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> startAngle
        JGONodeAttributeKey.ANNULUSBOX_START_CAP_ROUNDING -> startCapRounding
        JGONodeAttributeKey.ANNULUSBOX_THICKNESS -> thickness
        else -> super.getAttribute(attrKey)
    }

    companion object {
        /**
         * With the default radius of 11 and thickness of 5, the box's outer diameter is (11 + 5) ×
         * 2 = 32.
         */
        val DEFAULT_ARC = AttributeValueType.DoubleType.withDefault(0.0)
        val DEFAULT_START_ANGLE = AttributeValueType.DoubleType.withDefault(0.0)
        val DEFAULT_THICKNESS = AttributeValueType.DoubleType.withDefault(5.0)
        val DEFAULT_RADIUS = AttributeValueType.DoubleType.withDefault(11.0)
    }
}
