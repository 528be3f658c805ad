package com.calreren.sdk.persistent;

import com.calreren.sdk.android.AndroidRenderAction;

import java.util.Map;

import kotlin.Pair;

public final class SettingsWriter {
    // Stores a single key/value pair through the action's bulk setter.
    public static final void putSetting(SettingsWriter writer, RenderAction action, JGOSettingKey key, SettingValue value) {
        // The single pair goes through as a one-entry map. An action that is not an
        // AndroidRenderAction throws ClassCastException.
        Map mappedSettings = com.ibm.icu.impl.s_2.C0(new Pair<>(key, value));
        ((AndroidRenderAction)action).putSettings(mappedSettings);
    }
}
