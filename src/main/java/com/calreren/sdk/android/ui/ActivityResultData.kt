package com.calreren.sdk.android.ui

import android.content.Intent

/** The result an activity started for a result gave back. */
data class ActivityResultData(val requestCode: Int, val resultCode: Int, val intentData: Intent?)
