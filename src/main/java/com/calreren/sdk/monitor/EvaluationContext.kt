/*
 * Bundles what variable types and variables share: scheduler, time source, type converter, an
 * optional store, node services and a change listener.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.box.BoxServices
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.infra.VariableScheduler
import com.calreren.sdk.infra.VariableStore
import com.calreren.sdk.util.JGOTypeConverter

class EvaluationContext(
    val scheduler: VariableScheduler?,
    val timeSource: TimeSource,
    val typeConverter: JGOTypeConverter,
    val store: VariableStore?,
    val nodeContext: BoxServices,
    val listener: (Variable) -> Unit)
