/*
 * Receives each Oasis connection state and mirrors it into the extension. It logs the state, maps
 * it to an async connection status and publishes that status, then the device id and the beacon
 * data. The status comes from the state's class, and for Idle from its reason. Device id and
 * beacon data come from the state's data relay when it has one and are set to null otherwise. A
 * state class outside the handled set throws NoWhenBranchMatchedException.
 */
package com.calreren.sdk.integration.oasis;

import com.calreren.sdk.infra.AppLogger;
import com.calreren.sdk.integration.JGOAsyncConnectionStatus;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;

public final class OasisStateSink implements kotlinx.coroutines.flow.FlowCollector {
    public final JGOOasisMobileExtensionBase extension;

    public OasisStateSink(JGOOasisMobileExtensionBase jGOOasisMobileExtensionBase) {
        this.extension = jGOOasisMobileExtensionBase;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // The cast means every value emitted here must be an OasisConnectionState.
        OasisConnectionState oasisConnectionState = (OasisConnectionState) obj;
        JGOAsyncConnectionStatus jGOAsyncConnectionStatus;
        JGOOasisMobileExtensionBase jGOOasisMobileExtensionBase = this.extension;
        AppLogger logger = jGOOasisMobileExtensionBase.appContext.logger;
        logger.log("JGOOasisMobileConnect", null, new OasisStateLogMessage(oasisConnectionState));
        // Kept in a variable because the relay lookup below tests for Scanning again.
        boolean scanning = oasisConnectionState instanceof Scanning;
        if (scanning) {
            jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.SCANNING;
        } else if (oasisConnectionState instanceof Connecting) {
            jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.CONNECTING;
        } else if (oasisConnectionState instanceof Connected) {
            jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.CONNECTED;
        } else if (oasisConnectionState instanceof Walkaway) {
            jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.WALKAWAY;
        } else if (oasisConnectionState instanceof Disconnecting) {
            jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.DISCONNECTING;
        } else if (oasisConnectionState instanceof Idle) {
            // INACTIVE and ENDED_REMOTELY both report INACTIVE, so readers of the status cannot
            // tell these two reasons apart.
            switch (((Idle) oasisConnectionState).reason) {
                case INACTIVE:
                case ENDED_REMOTELY:
                    jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.INACTIVE;
                    break;
                case CONNECT_FAILED:
                    jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.CONNECT_FAILED;
                    break;
                case DISCONNECT_FAILED:
                    jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.DISCONNECT_FAILED;
                    break;
                case DISCONNECTED:
                    jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.DISCONNECTED;
                    break;
                case SCAN_TIMEOUT:
                    jGOAsyncConnectionStatus = JGOAsyncConnectionStatus.SCAN_TIMEOUT;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }
        // The status is written first, then the device id and the beacon data, each with the same
        // two true flags.
        jGOOasisMobileExtensionBase.status.setValue(jGOAsyncConnectionStatus.getContentValue(), true, true);
        DataRelay dataRelay;
        // Connected and Walkaway are not named in this chain, so their relay must come through
        // DataState. If either is not a DataState, the final check throws.
        if (oasisConnectionState instanceof DataState) {
            dataRelay = ((DataState) oasisConnectionState).getConnection();
        } else if (oasisConnectionState instanceof Disconnecting) {
            dataRelay = ((Disconnecting) oasisConnectionState).connection;
        } else {
            if (!(oasisConnectionState instanceof Connecting || oasisConnectionState instanceof Idle || scanning)) {
                throw new NoWhenBranchMatchedException();
            }
            // Scanning, Connecting and Idle carry no relay, so device id and beacon data are set
            // to null.
            dataRelay = null;
        }
        jGOOasisMobileExtensionBase.deviceId.setValue(dataRelay != null ? dataRelay.deviceId : null, true, true);
        jGOOasisMobileExtensionBase.beaconData.setValue(dataRelay != null ? dataRelay.beaconData : null, true, true);
        return kotlin.Unit.INSTANCE;
    }
}
