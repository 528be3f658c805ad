/*
 * Starts a phone dial for the number in the TEL parameter. The number is trimmed, a blank value is
 * logged and skipped, and any other value is logged with its number before a dial intent is
 * launched through the action context.
 */
package com.calreren.sdk.actiondata;

import com.calreren.sdk.report.JGOReportEventType;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import com.calreren.sdk.IntentRequest;

import kotlin.coroutines.Continuation;

public final class JGOADExternalDialer implements Action {
    public final ActionData actionData;

    public JGOADExternalDialer(ActionData actionData) {
        this.actionData = actionData;
    }

    public enum Parameters {
        TEL
    }

    @Override
    public Object perform(ActionContext actionContext, Continuation<? super Object> continuation) {
        // Objects.toString turns a null TEL into "", and trimming turns " 555 1234 " into "555
        // 1234", so the blank check below covers both missing and whitespace-only input.
        String number = StringsKt.trim((CharSequence) Objects.toString(CoroutineUtils.asString(actionData.get(Parameters.TEL)),"")).toString();
       // A blank number only writes an info log; no intent is launched.
       if(StringsKt.isBlank(number)){
           actionContext.getReports().logInfo(JGOReportEventType.TEL, "number is invalid");
           return Unit.INSTANCE;
       }
        Map<String, String> params = new HashMap<>();
        params.put("tel", number);
        actionContext.getReports().logInfoWithEntries(JGOReportEventType.TEL, "make a phone call", params);
        Object result = actionContext.getIntents().launch(new IntentRequest.DialNumber(number), continuation);
        // A suspension marker is passed back so the caller can resume later; otherwise the action
        // ends with Unit.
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
