/*
 * Drives the Oasis connection as a FlowRedux state machine that starts Idle with reason INACTIVE.
 * Its transitions come from a spec built around this instance.
 */
package com.calreren.sdk.integration.oasis;

public final class OasisConnectionStateMachine extends com.freeletics.flowredux.dsl.FlowReduxStateMachine {
    public final OasisTasks connection;

    public OasisConnectionStateMachine(OasisTasks oasisTasks) {
        super(new Idle(JGOOasisConnection$State$Idle$Reason.INACTIVE));
        this.connection = oasisTasks;
        spec(new JGOOasisConnection$1(this));
    }
}
