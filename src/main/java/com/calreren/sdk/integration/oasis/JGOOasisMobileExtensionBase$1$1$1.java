package com.calreren.sdk.integration.oasis;

/** The log message of a state the Oasis extension tells the content. */
public final class JGOOasisMobileExtensionBase$1$1$1 implements kotlin.jvm.functions.Function0<Object> {
    private final OasisConnectionState state;

    public JGOOasisMobileExtensionBase$1$1$1(OasisConnectionState state) {
        this.state = state;
    }

    @Override
    public Object invoke() {
        return "Oasis connection state: " + state;
    }
}
