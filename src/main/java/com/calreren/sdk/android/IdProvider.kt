package com.calreren.sdk.android

/** The app's ids, as the share service reads them: the app's store id (APP_ID, settings job). */
fun interface IdProvider {
    fun appId(): String?
}
