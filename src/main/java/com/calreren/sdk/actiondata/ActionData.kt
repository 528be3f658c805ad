package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.network.models.JGOActionModel

/**
 * An action as the content gives it: its kind and arguments, with the box and the cause that fired
 * it. It is itself an Action: run, it asks the parser for the action of its kind and runs that.
 */
class ActionData(
    val box: Box,
    val model: JGOActionModel,
    val causeType: JGOCauseType,
    val actionType: JGOActionType?
) : Action {
    /**
     * Builds the argument from the model through the factory on every call; nothing is cached
     * here.
     */
    fun getValueAt(index: Int): ActionPayload {
        return ActionBoxFactory.createArgumentBox(
            model = model,
            index = index,
            expressionParser = box.scene.context.expressionParser,
            typeConverter = box.typeConverter(),
            sourceBox = box
        )
    }

    /**
     * Uses the constant's ordinal as the index, so enum order must match argument positions.
     */
    fun getValueFor(enum: Enum<*>): ActionPayload = getValueAt(enum.ordinal)

    // The names the actions read their arguments by.
    operator fun get(index: Int): ActionPayload = getValueAt(index)
    operator fun get(index: Enum<*>): ActionPayload = getValueFor(index)
    fun property(index: Int): ActionPayload = getValueAt(index)
    fun param(index: Int): ActionPayload = getValueAt(index)
    fun valueAt(index: Int): ActionPayload = getValueAt(index)
    fun param(index: Enum<*>): ActionPayload = getValueFor(index)
    fun value(index: Int): ActionPayload = getValueAt(index)
    fun value(index: Enum<*>): ActionPayload = getValueFor(index)

    /**
     * A LIST_PICKER item as the list it stands for: a list as it is, an expression ("^...") as the
     * list it gives, read from this action's box; null for anything else.
     */
    fun evaluate(item: Any?): List<Any?>? = when {
        item is List<*> -> item
        item is String && AttributeType.isExpression(item, JGONodeAttributeKey.NONE) ->
            ActionBoxFactory.createArgumentBox(JGOActionModel(listOf(null, item)), 0, box.scene.context.expressionParser, box.typeConverter(), box)
                .resolve(AttributeValueType.AnyType) as? List<Any?>
        else -> null
    }

    override suspend fun perform(context: ActionContext): Any? = context.actionParser.parse(this)?.perform(context)

    /**
     * Equality and hashCode depend only on model; box and the action types are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ActionData) return false

        return model == other.model
    }

    override fun hashCode(): Int = model.hashCode()
}

/** The names the actions give the same argument holder, the action and its services. */
typealias JGOActionParams = ActionData
typealias ActionParams = ActionData
typealias JGOAction = Action
typealias ActionType = JGOActionType
typealias JGOActionContext = ActionContext
