package com.calreren.sdk.android.ui

import androidx.activity.ComponentActivity

/** The app's main activity; the screen it shows (JGOMainActivityDelegate) comes with the main-screen job. */
open class JGOMainActivity : ComponentActivity()
