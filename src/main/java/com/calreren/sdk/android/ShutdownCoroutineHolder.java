package com.calreren.sdk.android;

import com.calreren.sdk.util.SerializableMarker;

public final class ShutdownCoroutineHolder implements SerializableMarker {
    public boolean shutdown = false;

    public final cb.e_2 scope;
    public final kotlinx.coroutines.android.d_2 dispatcher;

    public ShutdownCoroutineHolder() {
        // Each instance registers another JVM shutdown hook; the runtime holds the hook, and
        // through it this instance, until exit.
        Runtime.getRuntime().addShutdownHook(new n3.b_2(this, 1));
        this.scope = kotlinx.coroutines.l0_2.a;
        this.dispatcher = ((kotlinx.coroutines.android.d_2) kotlinx.coroutines.internal.p_2.a).f;
    }
}
