/*
 * Abstract factory for PersistentCache instances, taking a name and two ShareAction arguments,
 * with a static Companion created at class load.
 */
package com.calreren.sdk.persistent;

import com.calreren.sdk.android.PersistentCache;

import actions.ShareAction;

public abstract class SettingsStore2 {
    public static final SettingsStore2$Companion Companion;

    static {
        Companion = new SettingsStore2$Companion();
    }

    public abstract PersistentCache createStore(String name, ShareAction firstAction, ShareAction secondAction);
}
