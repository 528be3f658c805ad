/*
 * Holds an included scene's root box, its template and an optional transition.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.ProfileData
import com.calreren.sdk.box.params.JGOTransition

internal data class JGOIncludeSceneViewModel(
    val rootBox: BaseViewModel,
    val templateId: ProfileData,
    val transition: JGOTransition?
)
