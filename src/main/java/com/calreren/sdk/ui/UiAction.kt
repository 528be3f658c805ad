package com.calreren.sdk.ui

/** Something shown to the user (a dialog, a toast): [render] shows it and gives the user's answer. */
abstract class UiAction {
    abstract suspend fun render(context: RenderContext): Any?
}

/** Where UI actions are shown: the main screen, once it is up. */
interface RenderContext
