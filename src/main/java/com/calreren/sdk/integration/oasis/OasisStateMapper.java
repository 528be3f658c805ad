/*
 * A flow that wraps an upstream flow and, when collected, wraps the downstream collector in one
 * chosen by mode. Mode 0 builds an OasisStateEmitter and casts the argument to BeaconScanner. Any
 * other mode builds an AddressFlowCollector and casts the argument to String, so the argument's
 * type must match the mode or the cast throws.
 */
package com.calreren.sdk.integration.oasis;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class OasisStateMapper implements kotlinx.coroutines.flow.Flow {
    public final int mode;
    public final kotlinx.coroutines.flow.Flow upstream;
    public final Object argument;

    public OasisStateMapper(kotlinx.coroutines.flow.Flow flow, Object obj, int i10) {
        this.mode = i10;
        this.upstream = flow;
        this.argument = obj;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.FlowCollector collector, Continuation continuation) {
        Object result;
        switch (this.mode) {
            case 0:
                result = this.upstream.collect(new OasisStateEmitter(collector, (BeaconScanner) this.argument), continuation);
                // The suspension marker is passed up unchanged, and a finished collection returns
                // Unit.
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                break;
            default:
                result = this.upstream.collect(new AddressFlowCollector(collector, (String) this.argument), continuation);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                break;
        }
        return core.Unit.INSTANCE;
    }
}
