package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOTimerBox
import com.calreren.sdk.box.PlaceholderBox
import com.calreren.sdk.box.params.JGOBoxType
import java.util.concurrent.CancellationException

internal open class JGOADInvoke(val action: ActionParams) : Action {
    override suspend fun perform(context: ActionContext) {
        val target = resolveBox()
        context.logger.v("JGOADInvoke") { "Invoke called with target $target" }
        // The key of the box that owns this action is recorded first, so a chain that invokes back
        // into that box is stopped.
        val invokedKeys = linkedSetOf(buildKey(action.box))
        recursiveInvoke(context, target, invokedKeys)
    }

    suspend fun getInvokeHandlers(context: ActionContext, box: JGOBox): List<Action> {
        if (box.isButton()) {
            val primary = box.primaryAction
            // A disabled button or one without a primary action yields nothing, even if it has a
            // secondary action.
            if (!box.isEnabled() || primary == null)
                return emptyList()
            // Get all actions that we'll eventually invoke
            val handlers = ArrayList<Action>()
            handlers.add(primary)
            box.secondaryAction?.let { handlers.add(it) }

            // If this button's dialog returns false, skip invoking the handlers
            val handle = box.confirmDialog() ?: return handlers
            try {
                // A false answer or a cancelled dialog yields no handlers.
                return if (context.dialogs.await(handle) as Boolean) handlers else emptyList()
            } catch (e: CancellationException) {
                return emptyList()
            }
        } else if (box is PlaceholderBox) {
            when (box.type) {
                // Parsed here, so that an INVOKE among them is followed with this chain's keys.
                JGOBoxType.TIMER -> (box as JGOTimerBox).cause?.let(context.actionParser::parse)
                // The other triggers (pull, shake, swipe, hardware button) fire their "primaryAction",
                // as a button does (above); without one they give nothing.
                else -> null
            }?.let { return listOf(it) }
        }
        return emptyList()
    }

    /**
     * The scene instance (the scope) and scene ids are part of the key, so boxes with the same id
     * in different scenes count as distinct, e.g. "1.main.btn" and "2.menu.btn".
     */
    fun buildKey(box: JGOBox) = "${box.scene.instanceId}.${box.scene.sceneId}.${box.id}"

    fun resolveBox() = action.param(0).asBox()

    /**
     * Invokes the handlers associated with the target box. If the target box has a handler that
     * does a further invoke, precedence will be given to the most recent invoke first. An example
     * of this is as follows:
     * Target A has a handler that invokes target B
     * Target B has a handler that invokes target C
     * When we invoke A, we'll end up invoking C instead of B
     */
    suspend fun recursiveInvoke(
        context: ActionContext,
        box: JGOBox?,
        invokedKeys: MutableSet<String>
    ) {
        if (box == null) {
            context.logger.v("JGOADInvoke") { "Target box is null" }
            return
        }

        // Set.add returns false for a key already on the current invoke path. Throwing then cancels the whole chain, so
        // handlers not yet run are skipped too.
        if (!invokedKeys.add(buildKey(box))) {
            val message = "Stopping invoke recursion; already invoked with key ${buildKey(box)}"
            context.logger.v("JGOADInvoke") { message }

            // Cancel the entire invoke chain at this point. This helps to prevent a potential stack overflow of
            // JGOADInvoke A -> JGOADInvoke B -> JGOADInvoke A ...
            throw CancellationException(message)
        }

        context.logger.v("JGOADInvoke") { "Invoking $box..." }
        val handlers = getInvokeHandlers(context, box)
        for (handler in handlers) {
            // A nested invoke is followed here rather than performed, so it shares invokedKeys and
            // loops across the chain are detected.
            if (handler is JGOADInvoke) {
                recursiveInvoke(context, handler.resolveBox(), invokedKeys)
            } else {
                handler.perform(context)
            }
        }
        invokedKeys.remove(buildKey(box))
    }

    override fun toString() = "INVOKE > ${resolveBox()}"

    companion object
}
