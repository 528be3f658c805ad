package com.calreren.sdk.integration.oasis;

import java.util.Arrays;

public final class EddystoneUid implements BeaconPayload {
    public final byte txPower;
    public final byte[] namespaceId;
    public final byte[] instanceId;

    /**
     * bArr must hold at least two bytes, or reading index 1 throws ArrayIndexOutOfBoundsException.
     */
    public EddystoneUid(byte[] bArr) {
        this.txPower = bArr[1];
        this.namespaceId = kotlin.collections.a0_2.V1(2, 12, bArr);
        this.instanceId = kotlin.collections.a0_2.V1(12, 18, bArr);
    }

    /**
     * Both arrays are compared by content, so two instances built from equal bytes are equal.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || EddystoneUid.class != obj.getClass()) {
                return false;
            }
            EddystoneUid eddystoneUid = (EddystoneUid) obj;
            if (this.txPower != eddystoneUid.txPower || !Arrays.equals(this.namespaceId, eddystoneUid.namespaceId) || !Arrays.equals(this.instanceId, eddystoneUid.instanceId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses 31*(31*txPower + hash(namespaceId)) + hash(instanceId). For example, txPower 1 with
     * both hashes 0 gives 961.
     */
    public final int hashCode() {
        return Arrays.hashCode(this.instanceId) + ((Arrays.hashCode(this.namespaceId) + (this.txPower * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("JGOEddystoneUID(txPower=");
        sb.append((int) this.txPower);
        sb.append(", namespaceId=");
        sb.append(Arrays.toString(this.namespaceId));
        sb.append(", instanceId=");
        sb.append(Arrays.toString(this.instanceId));
        sb.append(')');
        return sb.toString();
    }
}
