package com.calreren.sdk.android.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calreren.sdk.android.ui.compose.JGOMainComposeLayout
import com.calreren.sdk.infra.SdkDelegate
import com.calreren.sdk.infra.UriParser

/**
 * The app's main activity: its screen (JGOMainComposeLayout) shows the root scene the view model
 * gives, its dialogs show over it, and its lifecycle is the app's view lifecycle (JGOLifecycle). A
 * link it is opened with (or given again) goes to the view model.
 */
open class JGOMainActivity : AppCompatActivity() {
    private val config get() = SdkDelegate.config
    private var layout: MainLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = config
        JGOMainActivityDelegate(config.activityInteractor, config.appViewModel, this, config.crashLogger)
        config.dialogs.currentJob.complete(object : AndroidRenderContext {
            override val activity = this@JGOMainActivity
        })
        layout = JGOMainComposeLayout(
            this, config.appViewModel, config.crashLogger, config.display,
            config.audio, config.imageLoader, false,
        ).apply { setActivityContent() }
        config.appViewModel.onLaunchUri(UriParser.parseUri(intent?.dataString))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        config.appViewModel.onLaunchUri(UriParser.parseUri(intent.dataString))
    }

    override fun onStart() {
        super.onStart()
        config.lifecycle.onViewStarted()
    }

    override fun onResume() {
        super.onResume()
        config.lifecycle.onViewResumed()
    }

    override fun onPause() {
        config.lifecycle.onViewPaused()
        super.onPause()
    }

    override fun onStop() {
        config.lifecycle.onViewStopped()
        super.onStop()
    }

    override fun onDestroy() {
        layout?.release()
        config.lifecycle.onViewDestroyed()
        super.onDestroy()
    }
}
