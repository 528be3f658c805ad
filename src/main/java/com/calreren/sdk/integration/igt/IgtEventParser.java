/*
 * Turns an action payload into an IGT event. The payload's integer becomes an event code when it
 * is present and not negative, and anything else yields null. getEventCode reduces this to a plain
 * int and uses 0 where no event was parsed.
 */
package com.calreren.sdk.integration.igt;

import com.calreren.sdk.actiondata.ActionPayload;
import core.EventCode;
import helpers.ActionDataHelper;

public final class IgtEventParser {
    /**
     * The IgtEventParser argument is never read. A payload of -3, or one with no integer, returns
     * 0.
     */
    public static final int getEventCode(IgtEventParser igtEventParser, ActionPayload actionPayload) {
        IgtEvent parseEvent = parseEvent(actionPayload);
        return parseEvent != null ? parseEvent.code : 0;
    }

    public static IgtEvent parseEvent(ActionPayload actionPayload) {
        Integer value = ActionDataHelper.getInteger(actionPayload);
        IgtEvent igtEvent = null;
        EventCode eventCode;
        if (value != null) {
            // Negative values carry no event code.
            if (!(value.intValue() >= 0)) {
                value = null;
            }
            if (value != null) {
                eventCode = new EventCode(value.intValue());
            } else {
                eventCode = null;
            }
        } else {
            eventCode = null;
        }
        // igtEvent is still null at this point, so null is returned whenever no event code was
        // built.
        return eventCode != null ? new IgtEvent(eventCode.value) : igtEvent;
    }
}
