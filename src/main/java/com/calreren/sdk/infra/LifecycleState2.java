package com.calreren.sdk.infra;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.Mutex;

/**
 * Lifecycle flags guarded by two mutexes; isActive reads stateFlow, not the running field.
 */
public final class LifecycleState2 {

    public final Mutex initLock;
    public final Mutex stopLock;
    public boolean initialized;
    public boolean running;
    public boolean closed;
    public final MutableStateFlow stateFlow;

    public LifecycleState2() {
        this.initLock = org.slf4j.helpers.c_2.a();
        this.stopLock = org.slf4j.helpers.c_2.a();
        // Starts false, so isActive stays false until stateFlow is set.
        this.stateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    }

    public final boolean isActive() {
        return ((Boolean) this.stateFlow.getValue()).booleanValue();
    }
}
