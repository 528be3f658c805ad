/*
 * Bundles a persistent store and an AppLogger, kept in the field named config, into one
 * PersistenceProvider. Both are set once by the constructor and are final.
 */
package com.calreren.sdk.android;

import com.calreren.sdk.infra.AppLogger;
import com.calreren.sdk.persistent.PersistenceProvider;
import com.calreren.sdk.persistent.PersistentStore;

public final class AndroidPersistenceHolder implements PersistenceProvider {
    public final PersistentStore store;
    public final AppLogger config;

    public AndroidPersistenceHolder(AndroidPersistentStore store, AppLogger config) {
        this.store = store;
        this.config = config;
    }
}
