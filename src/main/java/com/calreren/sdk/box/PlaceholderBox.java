package com.calreren.sdk.box;

import com.calreren.sdk.actiondata.ActionData;

/** A box that is not drawn but fires an action (the triggers: timer, shake, pull, swipe, hardware button). */
public abstract class PlaceholderBox extends Box {
    protected PlaceholderBox(Parameters parameters) {
        super(parameters);
    }

    /** Runs the trigger's action, if it has one, through the scene's action queue while the box is active. */
    protected final void sendCauseIfNeeded(ActionData cause) {
        if (cause != null && isActive()) {
            getScene().getContext().getActionQueue().enqueue(cause);
        }
    }
}
