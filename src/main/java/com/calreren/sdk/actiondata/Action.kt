package com.calreren.sdk.actiondata

/**
 * What a tap, a trigger or a link makes the app do. Most actions give Unit; a few give a result
 * (the beacon scans give what they found).
 */
interface Action {
    suspend fun perform(context: ActionContext): Any?
}
