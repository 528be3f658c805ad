/*
 * A serializable base class for a geofence, holding its id, type, label, limits and last known
 * status. updateFenceStatus stores a new status and returns a transition code, and toString
 * reports that status in words. Two fences are equal when type, fenceId, ttl and hardLimit match
 * and their labels match ignoring case.
 */
package com.calreren.sdk.location.fences;

import java.io.Serializable;

import kotlin.text.StringsKt;

public abstract class JGOFence implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int $stable = 8;

    /** The kinds of fence: a circle (JGOCircleFence) or a polygon (JGOPolygonFence). */
    public static final int FENCE_TYPE_CIRCLE = 1;
    public static final int FENCE_TYPE_POLYGON = 2;

    /** The statuses updateFenceStatus takes: inside, outside. */
    public static final int FENCE_STATUS_INSIDE = 1;
    public static final int FENCE_STATUS_OUTSIDE = 2;

    public double distanceToCurrentLocation;

    public int fenceId;

    public int hardLimit;

    public String label;

    public boolean isUpdated;

    public boolean isValid;

    /**
     * Starts at 0, which toString prints as unknown. Because 0 is not inside, a first update to 1
     * returns 1.
     */
    public int status = 0;

    public int ttl;

    public String trigger;

    public int type;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JGOFence)) {
            return false;
        }
        JGOFence jgoFence = (JGOFence) obj;
        // The label test ignores case and treats two null labels as equal, so "Lobby" and "lobby"
        // match. status, trigger, distance and the flags are left out of the comparison.
        return this.type == jgoFence.type && this.fenceId == jgoFence.fenceId && this.ttl == jgoFence.ttl && this.hardLimit == jgoFence.hardLimit && StringsKt.equals(this.label, jgoFence.label, true);
    }

    @Override
    public String toString() {
        int i = this.status;
        String s = "unrecognized(" + this.status + ")";
        if (i == 0) {
            s = "unknown";
        }
        if (this.status == 1) {
            s = "inside";
        }
        if (this.status == 2) {
            s = "outside";
        }
        // Status 3 prints as inside circle, and any other value outside 0 to 3 prints as
        // unrecognized(n).
        if (this.status == 3) {
            s = "inside circle";
        }
        return "fence: label=" + this.label + ", status=" + s;
    }

    /**
     * Returns 1 when the status becomes inside from anything else, 2 only on a move from inside to
     * outside, and 0 otherwise: 0→2 gives 0, 1→2 gives 2, and 1→1 gives 0. The new status is
     * stored in every case, so 1→3 gives 0 and a later 3→1 gives 1.
     */
    public final int updateFenceStatus(int newStatus) {
        int event = 0;
        if (newStatus == 1) {
            if (this.status != 1) {
                event = 1;
            }
        } else if (newStatus == 2 && this.status == 1) {
            event = 2;
        }
        this.status = newStatus;
        return event;
    }
}
