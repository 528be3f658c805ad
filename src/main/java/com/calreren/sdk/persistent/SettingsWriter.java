package com.calreren.sdk.persistent;

import com.calreren.sdk.android.AndroidSettingsStore;

import java.util.Map;

import kotlin.Pair;

public final class SettingsWriter {
    // Stores a single key/value pair through the action's bulk setter.
    public static final void putSetting(SettingsWriter writer, SettingsStore action, JGOSettingKey key, SettingsValue value) {
        // The single pair goes through as a one-entry map. An action that is not an
        // AndroidSettingsStore throws ClassCastException.
        Map mappedSettings = kotlin.collections.MapsKt.mapOf(new Pair<>(key, value));
        ((AndroidSettingsStore)action).putSettings(mappedSettings);
    }
}
