package com.calreren.sdk.box

import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.jslite.FormObject
import kotlin.time.Duration

/**
 * Sends a form when its submit button is tapped (SUBMIT_FORM): the network job's, which is to post
 * its fields' values (`JGONetworkQueue.makeSubmitRequest`).
 */
interface FormSubmitter {
    /** Submits [form] for [button]; a null [timeout] is the request's default. */
    suspend fun submit(form: FormObject, button: SubmitButtonBox, context: ActionContext, timeout: Duration?)
}
