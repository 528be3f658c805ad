package com.calreren.sdk.integration.oasis;

import java.util.Arrays;

/** The id an Eddystone-UID beacon advertises: its namespace and instance. */
public final class EddystoneUid {
    public final byte txPower;
    public final byte[] namespaceId;
    public final byte[] instanceId;

    /**
     * bArr must hold at least two bytes, or reading index 1 throws ArrayIndexOutOfBoundsException.
     */
    public EddystoneUid(byte[] bArr) {
        this.txPower = bArr[1];
        this.namespaceId = Arrays.copyOfRange(bArr, 2, 12);
        this.instanceId = Arrays.copyOfRange(bArr, 12, 18);
    }

    /**
     * An Eddystone-UID frame, as the Eddystone service's data carries it: frame type 0x00, the
     * transmit power, the 10-byte namespace and the 6-byte instance. Another frame throws.
     */
    public static EddystoneUid parse(byte[] frame) {
        if (frame.length < 18 || frame[0] != 0x00) {
            throw new IllegalArgumentException("Not an Eddystone-UID frame");
        }
        return new EddystoneUid(frame);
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
