/*
 * Holds a time of day as hour, minute, second and millisecond, with value semantics and three
 * shared constants: midnight, noon and endOfDay. equals compares the four fields in declaration
 * order. hashCode folds the same four fields with multiplier 31, so equal times always hash alike.
 * component1 to component4 return the fields in that order.
 */
package com.calreren.sdk.util;

public final class JGOTime {

    //region [Properties]
    public static final JGOTimeCompanion Companion = new JGOTimeCompanion();
    public final int hour;
    public final int minute;
    public final int second;
    public final int millisecond;
    /**
     * endOfDay has millisecond 0, so it does not equal a time such as 23:59:59.500 in the same
     * final second.
     */
    public static final JGOTime endOfDay = new JGOTime(23, 59, 59, 0);
    public static final JGOTime noon = new JGOTime(12, 0, 0, 0);
    public static final JGOTime midnight = new JGOTime(0, 0, 0, 0);
    //endregion

    //region [Constructors]
    public JGOTime(int hour, int minute, int second, int millisecond) {
        // No range check is made, so hour 25 or a negative minute is stored as given.
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millisecond = millisecond;
    }
    //endregion

    //region [ToString]
    @Override
    public String toString() {
        return new StringBuilder("JGOTime(hour=").append(this.hour).append(", minute=").append(this.minute).append(", second=").append(this.second).append(", millisecond=").append(this.millisecond).append(')').toString();
    }
    //endregion

    //region [Components]
    public int component1() { return hour; }
    public int component2() { return minute; }
    public int component3() { return second; }
    public int component4() { return millisecond; }
    //endregion

    //region [Hash Code]
    @Override
    public int hashCode() {
        // Example: noon gives ((12*31+0)*31+0)*31+0 = 357492.
        int result = this.hour;
        result = result * 31 + this.minute;
        result = result * 31 + this.second;
        result = result * 31 + this.millisecond;
        return result;
    }
    //endregion

    //region [Equality]
    @Override
    public boolean equals(Object other) {
        // Equality depends only on the four fields, so new JGOTime(12, 0, 0, 0) equals noon.
        if(this == other) {
            return true;
        } else if(!(other instanceof JGOTime)) {
            return false;
        }

        JGOTime o = (JGOTime)other;
        if(this.hour != o.hour) {
            return false;
        } else if(this.minute != o.minute) {
            return false;
        } else if(this.second != o.second) {
            return false;
        } else if(this.millisecond != o.millisecond) {
            return false;
        } else {
            return true;
        }
    }
    //endregion
}
