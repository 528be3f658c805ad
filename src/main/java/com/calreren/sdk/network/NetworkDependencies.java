/*
 * Bundles four dependencies, assigned once in the constructor; every field is final, so the set
 * cannot change after construction.
 */
package com.calreren.sdk.network;

import com.calreren.sdk.infra.ActionQueue;
import com.calreren.sdk.infra.AppPermissions;
import com.calreren.sdk.infra.SceneRoot;
import com.calreren.sdk.persistent.Settings2;
import com.calreren.sdk.persistent.SettingsStore;

public final class NetworkDependencies {
    public final ActionQueue config;
    public final SceneRoot api;
    public final AppPermissions lock;
    public final Settings2 settings;

    /**
     * The settings argument is a SettingsStore but is held in a Settings2 field.
     */
    public NetworkDependencies(ActionQueue config, SceneRoot api, SettingsStore settings, AppPermissions lock) {
        super();
        this.config = config;
        this.api = api;
        this.settings = settings;
        this.lock = lock;
    }
}
