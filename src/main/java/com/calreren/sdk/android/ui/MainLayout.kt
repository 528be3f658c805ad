package com.calreren.sdk.android.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.ui.UiAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The main activity's content: set once the activity is created, released when it goes. */
interface MainLayout {
    fun setActivityContent()

    fun release()
}

/** Shows the dialogs the view model hands the main screen on [activity], each on its own. */
class DialogHost(private val activity: AppCompatActivity) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val context = object : AndroidRenderContext {
        override val activity = this@DialogHost.activity
    }

    fun show(dialog: UiAction) {
        scope.launch { dialog.render(context) }
    }
}

/** Locks the screen of [activity] to the root scene's orientation ([orientation]: any lets it turn). */
fun applySettings(activity: Activity, orientation: JGOOrientationType) {
    activity.requestedOrientation = when (orientation) {
        JGOOrientationType.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        JGOOrientationType.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        JGOOrientationType.ANY -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

/** The tray opens over the screen: the soft keyboard goes. */
fun onTrayOpen(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
