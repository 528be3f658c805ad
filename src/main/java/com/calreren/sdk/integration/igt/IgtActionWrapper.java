/*
 * Puts one of two actions behind the Action interface, chosen by the integer kind given at
 * construction. Kind 0 forwards perform to the Action held in target and names itself by the
 * action data's type. Any other kind disconnects the JGOMTSExtension held in target, using the
 * integer read from the action data's first value, and names itself MTS_DISCONNECT.
 */
package com.calreren.sdk.integration.igt;

import com.calreren.sdk.actiondata.Action;
import com.calreren.sdk.actiondata.ActionContext;
import com.calreren.sdk.actiondata.ActionData;
import com.calreren.sdk.integration.mts.JGOMTSExtension;
import com.calreren.sdk.actiondata.ActionDataHelper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class IgtActionWrapper implements Action {
    public final int kind;
    public final ActionData action;
    public final Object target;

    public IgtActionWrapper(Object obj, ActionData actionData, int i10) {
        this.kind = i10;
        this.action = actionData;
        this.target = obj;
    }

    @Override
    public final Object perform(ActionContext actionContext, Continuation continuation) {
        switch (this.kind) {
            case 0:
                // Returns the delegate's result unchanged, which may be the coroutine suspension
                // marker.
                return ((Action) this.target).perform(actionContext, continuation);
            default:
                // Here target must be a JGOMTSExtension, or the cast throws.
                JGOMTSExtension.disconnect((JGOMTSExtension) this.target, ActionDataHelper.getInteger(this.action.getValueAt(0)));
                return Unit.INSTANCE;
        }
    }

    public final String toString() {
        switch (this.kind) {
            case 0:
                return this.action.getActionType().name();
            default:
                return "MTS_DISCONNECT";
        }
    }
}
