package com.calreren.sdk.infra

import com.calreren.sdk.persistent.SettingsStore

/** The content preview (content not yet published, opened with a console's API key): on while such a key is stored. */
class Preview(private val settings: SettingsStore) {
    val enabled: Boolean get() = !settings.previewApiKey.isNullOrEmpty()
}
