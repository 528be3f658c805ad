package com.calreren.sdk.integration.oasis;

import java.util.UUID;

public abstract class OasisConstants {
    /**
     * Built once when the class loads; every read returns this instance.
     */
    public static final UUID SERVICE_UUID = new UUID(com.ibm.icu.impl.s_2.g1(0, 19), com.ibm.icu.impl.s_2.g1(19, 36));
}
