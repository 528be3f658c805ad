package com.calreren.sdk.ui

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.ProfileData
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.box.params.JGOTransition

/**
 * Bar themes override SystemBarThemes; contentId and transition may be null, and onLayoutCreated
 * takes part in equality.
 * The main screen (ui/compose/CalrerenRoot) calls onLayoutCreated once it has laid the root box out.
 */
data class JGORootSceneViewModel(
    val templateId: ProfileData,
    val contentId: ContentId?,
    val rootBox: BaseViewModel,
    val transition: JGOTransition?,
    val orientationLock: JGOOrientationType,
    private val statusBarTheme: SystemBarTheme,
    private val navigationBarTheme: SystemBarTheme,
    val onLayoutCreated: () -> Unit
) : SystemBarThemes()
{
    // Kotlin properties cannot override the Java getters of SystemBarThemes.
    override fun getStatusBarTheme(): SystemBarTheme = statusBarTheme
    override fun getNavigationBarTheme(): SystemBarTheme = navigationBarTheme

    /** What the main screen applies for the scene: its orientation lock. */
    val settings: JGOOrientationType get() = orientationLock
}
