package com.calreren.sdk.integration.oasis;

import java.util.UUID;

public abstract class OasisConstants {
    /**
     * The Eddystone service (16-bit UUID 0xFEAA), under which a beacon's frames are advertised.
     * Built once when the class loads; every read returns this instance.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000feaa-0000-1000-8000-00805f9b34fb");

    /** The service the Oasis beacons advertise under: Eddystone's. */
    public static final UUID beaconUuid = SERVICE_UUID;
}
