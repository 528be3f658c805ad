package com.calreren.sdk.persistent

/** The session's name for the app's stored settings. */
typealias PersistentStore2 = SettingsStore
