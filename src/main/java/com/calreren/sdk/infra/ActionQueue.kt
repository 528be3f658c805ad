package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionRequest
import com.calreren.sdk.actiondata.JGOActionType

/** Runs the actions of the app one after another. */
interface ActionQueue {
    fun enqueue(actionType: JGOActionType, request: ActionRequest)
}
