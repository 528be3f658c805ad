package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import model.DataModel

internal class ActionData(
    val box: Box,
    private val model: DataModel,
    private val causeType: JGOCauseType,
    private val actionType: JGOActionType?
) : ActionDataContract {
    /**
     * Builds the argument from the model through the factory on every call; nothing is cached
     * here.
     */
    fun getValueAt(index: Int): ActionArgument {
        val services = box.scene.context.services
        return ActionBoxFactory.createArgumentBox(
            actionModel = model,
            index = index,
            expressionParser = services.expressionParser,
            typeConverter = services.typeConverter,
            parentBox = box
        )
    }

    /**
     * Uses the constant's ordinal as the index, so enum order must match argument positions.
     */
    fun getValueFor(enum: Enum<*>): ActionArgument = getValueAt(enum.ordinal)

    /**
     * Equality and hashCode depend only on model; box and the action types are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ActionData) return false

        return model == other.model
    }

    override fun getActionType(): JGOActionType? {
        return actionType
    }

    override fun hashCode(): Int = model.hashCode()
}
