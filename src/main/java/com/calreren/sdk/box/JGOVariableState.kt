package com.calreren.sdk.box

import com.calreren.sdk.network.models.ListPreferenceValue

/** The saved value of a scene variable, restored when its scene is built again. */
data class JGOVariableState(val value: ListPreferenceValue, val lastModified: Long)
