package com.calreren.sdk.ui

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.ProfileData
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.box.params.JGOTransition

/**
 * Bar themes override SystemBarThemes; contentId and transition may be null, and onLayoutCreated
 * takes part in equality.
 */
internal data class JGORootSceneViewModel(
    val templateId: ProfileData,
    val contentId: ContentId?,
    val rootBox: BaseViewModel,
    val transition: JGOTransition?,
    val orientationLock: JGOOrientationType,
    override val statusBarTheme: SystemBarTheme,
    override val navigationBarTheme: SystemBarTheme,
    val onLayoutCreated: () -> Unit
) : SystemBarThemes()
