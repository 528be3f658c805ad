/*
 * Holds the global coroutine scope and the main immediate dispatcher. It also keeps a shutdown
 * flag, which a JVM shutdown hook registered by each constructor call sets to true when the
 * runtime exits.
 */
package com.calreren.sdk.android;

import com.calreren.sdk.util.SerializableMarker;

public final class ShutdownCoroutineHolder implements SerializableMarker {
    public boolean shutdown = false;

    public final kotlinx.coroutines.CoroutineScope scope;
    public final kotlinx.coroutines.MainCoroutineDispatcher dispatcher;

    public ShutdownCoroutineHolder() {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> this.shutdown = true));
        this.scope = kotlinx.coroutines.GlobalScope.INSTANCE;
        this.dispatcher = kotlinx.coroutines.Dispatchers.getMain().getImmediate();
    }
}
