package com.calreren.sdk.android.ui

import android.app.Activity
import com.calreren.sdk.ui.RenderContext

/** The main screen as the dialogs see it: the activity they are shown over. */
interface AndroidRenderContext : RenderContext {
    val activity: Activity
}
