package com.calreren.sdk.android

import android.content.Context

/** The device id an earlier install of the app stored (its "uuid" preference), if one did. */
object AndroidDeviceIds {
    fun getStoredId(context: Context): String? =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).getString("uuid", null)
}
