package com.calreren.app

/** The host app's main activity, which a push notification opens: the runtime's own (the manifest's launcher). */
typealias MainActivity = com.calreren.sdk.android.ui.JGOMainActivity
