/*
 * Holds a year, month and day triple with value semantics. equals compares the three fields in
 * order, hashCode folds them with multiplier 31, and component1 to component3 return them in
 * declaration order.
 */
package com.calreren.sdk.util;

public final class JGODate {

    //region [Properties]
    public final int year, month, day;
    //endregion

    //region [Constructors]
    public JGODate(int year, int month, int day) {
        // No range check is made, so month 13 or day 0 is stored as given.
        this.year = year;
        this.month = month;
        this.day = day;
    }
    //endregion

    //region [ToString]
    @Override
    public String toString() {
        return new StringBuilder("JGODate(year=").append(this.year).append(", month=").append(this.month).append(", day=").append(this.day).append(')').toString();
    }
    //endregion

    //region [Components]
    public int component1() { return year; }
    public int component2() { return month; }
    public int component3() { return day; }
    //endregion

    //region [Hash Code]
    @Override
    public int hashCode() {
        // Example: year 1, month 2, day 3 gives (1*31+2)*31+3 = 1026.
        int result = year;
        result = result * 31 + month;
        result = result * 31 + day;
        return result;
    }
    //endregion

    //region [Equality]
    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof JGODate)) {
            return false;
        }

        JGODate o = (JGODate)other;
        if(this.year != o.year) {
            return false;
        } else if(this.month != o.month) {
            return false;
        } else if(this.day != o.day) {
            return false;
        } else {
            return true;
        }
    }
    //endregion
}
