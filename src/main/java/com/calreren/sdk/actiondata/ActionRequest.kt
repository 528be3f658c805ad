package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box

/** An action a box asks for: why, the scene link it goes to, the box that asks and the box it acts on. */
data class ActionRequest(
    val cause: JGOCauseType,
    val uri: String,
    val sourceBox: Box,
    val targetBox: Box,
)
