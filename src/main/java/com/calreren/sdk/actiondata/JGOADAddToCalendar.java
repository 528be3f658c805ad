/*
 * Turns an action's stored parameters into a request to add a calendar event. It reads the title,
 * start and end dates, flags and optional text fields from the action data. If the title and both
 * dates are present, it launches an add-to-calendar intent. Otherwise it logs an error and shows
 * the user an apology dialog.
 */
package com.calreren.sdk.actiondata;

import com.calreren.sdk.report.JGOReportEventType;

import kotlin.text.StringsKt;

import com.calreren.sdk.ui.JGODialogs;
import com.calreren.sdk.ui.MessageDialog;

import java.util.Objects;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import com.calreren.sdk.IntentRequest;

import com.calreren.sdk.util.Timestamp;

import kotlin.coroutines.Continuation;

public final class JGOADAddToCalendar implements Action {

    public final ActionData actionData;

    public JGOADAddToCalendar(ActionData actionData) {
        this.actionData = actionData;
    }

    /**
     * These keys look up each value in actionData; TITLE, START_DATE and END_DATE are the only
     * ones that must be present.
     */
    public enum Parameters {
        TITLE, START_DATE, END_DATE, IS_ALL_DAY, ALARM, LOCATION, NOTES, URL
    }

    @Override
    public Object perform(ActionContext actionContext, Continuation<? super Object> continuation) {
        String title = CoroutineUtils.asString(actionData.get(Parameters.TITLE));
        Timestamp startDate = CoroutineUtils.asDate(actionData.get(Parameters.START_DATE));
        Timestamp endDate = CoroutineUtils.asDate(actionData.get(Parameters.END_DATE));
        // Objects.equals against true maps null or a false result to false, so a missing
        // IS_ALL_DAY or ALARM counts as off.
        boolean isAllDay = Objects.equals(CoroutineUtils.asBoolean(actionData.get(Parameters.IS_ALL_DAY)), true);
        boolean alarm = Objects.equals(CoroutineUtils.asBoolean(actionData.get(Parameters.ALARM)), true);
        String location = CoroutineUtils.asString(actionData.get(Parameters.LOCATION));
        String notes = CoroutineUtils.asString(actionData.get(Parameters.NOTES));
        String url = CoroutineUtils.asString(actionData.get(Parameters.URL));

        // A whitespace-only title such as "  " counts as missing. A null location, notes or url
        // still lets the event through.
        if (title == null || StringsKt.isBlank(title) || startDate == null || endDate == null) {
            JGOReportEventType eventType = JGOReportEventType.ERROR;
            actionContext.getReports()
                    .logError(eventType, "Missing parameters: add_to_calendar('" + title + "', " + startDate + "," + endDate + ", ...)");
            JGODialogs dialogs = actionContext.getDialogs();
            MessageDialog handle = new MessageDialog("Sorry, something went wrong. This event was not added to your calendar.", null);
            Object result = dialogs.await(handle, continuation);
            // A suspended result is returned unchanged so the coroutine can resume after the
            // dialog closes; any other result finishes the action with Unit.
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
            return Unit.INSTANCE;
        }

        // All eight values go into the request positionally, so their order must match the
        // request's constructor.
        Object result = actionContext.getIntents().launch(
                new IntentRequest.AddToCalendarEvent(title, startDate, endDate, isAllDay, alarm, location, notes, url),
                continuation
        );
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "AddToCalendar(title=" + (Object) CoroutineUtils.asString(actionData.get(Parameters.TITLE)) + ", End="
                + (Object) CoroutineUtils.asString(actionData.get(Parameters.START_DATE)) + ", end="
                + (Object) CoroutineUtils.asString(actionData.get(Parameters.END_DATE)) + ')';
    }
}
