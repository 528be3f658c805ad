package com.calreren.sdk.ui;

public final class FrameRateFactory {
    // Falls back to 1 unless the value is positive and evenly divides 60.
    public static FrameRate createFrameRate(Integer candidate) {
        // For example, 30 or 15 are kept, while 25, 0, -5 or null give 1.
        return new FrameRate(candidate != null && candidate.intValue() > 0 && 60 % candidate.intValue() == 0 ? candidate.intValue()
                : 1);
    }
}
