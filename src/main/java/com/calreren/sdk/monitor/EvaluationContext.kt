package com.calreren.sdk.monitor

import com.google.android.datatransport.runtime.scheduling.jobscheduling.i_2
import com.calreren.sdk.box.BoxServices
import com.calreren.sdk.infra.Timesource
import com.calreren.sdk.infra.VariableStore
import com.calreren.sdk.util.JGOTypeConverter

/**
 * Shared by every variable; a null store disables persistence, and listener runs after each
 * setValue.
 */
class EvaluationContext(
    val scheduler: i_2?,
    val timeSource: Timesource,
    val typeConverter: JGOTypeConverter,
    val store: VariableStore?,
    val nodeContext: BoxServices,
    val listener: (Variable) -> Unit)
