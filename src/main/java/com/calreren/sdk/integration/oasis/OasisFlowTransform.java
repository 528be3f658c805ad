/*
 * A flow that wraps an upstream flow and, when collected, routes each upstream value through one
 * of two collectors before it reaches the downstream collector. Mode 0 uses an AdFilterCollector,
 * and any other mode uses a BeaconOutOfRangeFilterCollector. Both receive the device index, the
 * connection tasks and the address given at construction.
 */
package com.calreren.sdk.integration.oasis;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class OasisFlowTransform implements kotlinx.coroutines.flow.Flow {
    public final int mode;
    public final kotlinx.coroutines.flow.Flow upstream;
    public final int deviceIndex;
    public final OasisTasks connection;
    public final String address;

    /**
     * The upstream is always an OasisStateMapper. The first int is the device index and the last
     * int is the mode.
     */
    public OasisFlowTransform(OasisStateMapper oasisStateMapper, int i10, OasisTasks oasisTasks, String str, int i11) {
        this.mode = i11;
        this.upstream = oasisStateMapper;
        this.deviceIndex = i10;
        this.connection = oasisTasks;
        this.address = str;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.FlowCollector collector, Continuation continuation) {
        Object result;
        switch (this.mode) {
            case 0:
                result = this.upstream.collect(new AdFilterCollector(collector, this.deviceIndex, this.connection, this.address), continuation);
                // If upstream collection suspends, the marker is returned so the coroutine can
                // resume later. Otherwise collection has finished and Unit is returned.
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                break;
            default:
                result = this.upstream.collect(new BeaconOutOfRangeFilterCollector(collector, this.deviceIndex, this.connection, this.address), continuation);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                break;
        }
        return core.Unit.INSTANCE;
    }
}
