package com.calreren.sdk.actiondata;

import com.calreren.sdk.report.JGOReportEventType;

import values.CoroutineUtils;

import strings.StringExt;
import strings.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import core.Unit;

import platform.CalendarActions;

import actions.Action;
import actions.ActionContext;
import actions.ActionParams;

import coroutines.Continuation;

public final class JGOADExternalDialer implements Action {
    public final ActionParams actionData;

    public JGOADExternalDialer(ActionParams actionData) {
        this.actionData = actionData;
    }

    public enum Parameters {
        TEL
    }

    @Override
    public Object execute(ActionContext actionContext, Continuation<? super Unit> continuation) {
        // A missing TEL becomes "" so trim never sees null. Surrounding whitespace is removed
        // before the blank check.
        String number = StringExt.trim(Objects.toString(CoroutineUtils.asString(actionData.get(Parameters.TEL)),"")).toString();
       // A blank number is only reported; nothing is dialled.
       if(StringUtils.isBlank(number)){
           actionContext.reports.log(JGOReportEventType.TEL, "number is invalid");
           return Unit.INSTANCE;
       }
        Map<String, String> params = new HashMap<>();
        params.put("tel", number);
        // The report is logged before dispatch, so it is recorded even if dialling suspends or
        // fails.
        actionContext.reports.logWithData(JGOReportEventType.TEL, "make a phone call", params);
        Object result = actionContext.dispatcher.dispatch(new CalendarActions.DialNumber(number), continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "EXTERNAL_TRIGGER>" +
                "mTel:" +  (CoroutineUtils.asString(actionData.get(Parameters.TEL)));
    }
}
