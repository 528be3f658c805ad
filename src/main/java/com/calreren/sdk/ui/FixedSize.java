/*
 * Size holding one float, with value-based equality and a readable toString such as
 * Fixed(value=12.5).
 */
package com.calreren.sdk.ui;

public final class FixedSize extends SizeCompanionBase {
    public final float value;

    public FixedSize(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Fixed(value=" + this.value + ')';
    }

    /**
     * Float.compare makes NaN equal to NaN but 0.0f differ from -0.0f.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return !(other instanceof FixedSize) ? false : Float.compare(this.value, ((FixedSize)other).value) == 0;
        }
    }

    /**
     * Uses floatToIntBits, which matches the Float.compare equality above.
     */
    @Override
    public int hashCode() {
        return Float.floatToIntBits(this.value);
    }
}
