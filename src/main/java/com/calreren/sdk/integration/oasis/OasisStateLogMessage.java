package com.calreren.sdk.integration.oasis;

/** The log message of a state the Oasis extension tells the content. */
public final class OasisStateLogMessage implements kotlin.jvm.functions.Function0<Object> {
    private final OasisConnectionState state;

    public OasisStateLogMessage(OasisConnectionState state) {
        this.state = state;
    }

    @Override
    public Object invoke() {
        return "Oasis connection state: " + state;
    }
}
