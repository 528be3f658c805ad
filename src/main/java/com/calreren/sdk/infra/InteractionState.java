package com.calreren.sdk.infra;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.Mutex;

/**
 * Lifecycle flags guarded by two mutexes; isActive reads stateFlow, not the running field.
 */
public final class InteractionState {

    public final Mutex initLock;
    public final Mutex stopLock;
    public boolean initialized;
    public boolean running;
    public boolean closed;
    public final MutableStateFlow stateFlow;
    /** Whether the app's content is started (JGOLifecycle.resumeContent), and each resume or pause of its view. */
    public boolean started;
    public final com.calreren.sdk.util.EventChannel<Boolean> resumed = new com.calreren.sdk.util.EventChannel<>();

    public InteractionState() {
        this.initLock = kotlinx.coroutines.sync.MutexKt.Mutex(false);
        this.stopLock = kotlinx.coroutines.sync.MutexKt.Mutex(false);
        // Starts false, so isActive stays false until stateFlow is set.
        this.stateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // the app is active while its view is resumed
        resumed.subscribe(value -> {
            stateFlow.setValue(value);
            return kotlin.Unit.INSTANCE;
        });
    }

    /** The main activity's name for [initialized]: its view is created. */
    public final boolean getViewCreated() {
        return initialized;
    }

    public final void setViewCreated(boolean viewCreated) {
        initialized = viewCreated;
    }

    public final boolean isActive() {
        return ((Boolean) this.stateFlow.getValue()).booleanValue();
    }

    /** The main screen's name for isActive. */
    public final boolean isReady() {
        return isActive();
    }

    /** The push service's name for isActive: whether the app is shown. */
    public final boolean isAppActive() {
        return isActive();
    }

    /** The push service's token of this device, each new one; the container keeps it in the settings (PUSH_TOKEN). */
    public final com.calreren.sdk.util.EventChannel<String> newToken = new com.calreren.sdk.util.EventChannel<>();

    /** The push service's reports (what it received, what it dropped), set by the container. */
    public com.calreren.sdk.report.JGOReports reports;

    /** The push service has a new token for this device. */
    public final void onNewToken(String token) {
        newToken.emit(token);
    }
}
