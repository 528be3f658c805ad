package com.calreren.sdk.persistent

import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import kotlinx.serialization.Serializable

/** What is stored of a variable besides its value and times. */
@Serializable
data class JGOPersistedVariableSpec(
    val name: String,
    val source: JGOVariableSource,
    val type: JGOVariableValueType.Name,
    val scope: JGOVariableScope?,
)
