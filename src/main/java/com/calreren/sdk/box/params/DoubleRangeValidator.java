/*
 * Accepts a text only if it parses as a double within inclusive bounds, and words those bounds for
 * the user.
 */
package com.calreren.sdk.box.params;

public final class DoubleRangeValidator extends TextValidator {

    public final double max;
    public final double min;

    public DoubleRangeValidator(double min, double max) {
        super("value");
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean isValid(String text, ValidationArgs validationArgs) {
        boolean valid = false;
        // Text that does not parse gives null and stays invalid; with min 1 and max 5, "5" passes,
        // while "5.1" and "abc" fail.
        Number number = kotlin.text.StringsKt.toDoubleOrNull(text);
        if (number != null) {
            double value = number.doubleValue();
            if (value <= this.max && this.min <= value) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public final String getDescription() {
        double min = this.min;
        double max = this.max;
        // Double.MAX_VALUE acts as "no bound": min 0 and max Double.MAX_VALUE give "Value must be
        // at least 0.0.". If both sides are unbounded, the first branch wins.
        return max >= Double.MAX_VALUE ? "Value must be at least " + min + '.' : min <= -Double.MAX_VALUE ? "Value may be at most " + max + '.' : "Value must be between " + min + " and " + max + '.';
    }
}
