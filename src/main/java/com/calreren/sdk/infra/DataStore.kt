package com.calreren.sdk.infra

import android.app.Application

/** Where the app reads and keeps its files (`FileBackedStore`); content URIs are read through its app. */
interface DataStore {
    val appContext: Application
}
