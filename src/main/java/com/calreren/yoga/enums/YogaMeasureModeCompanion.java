package com.calreren.yoga.enums;

/**
 * Declares no members; YogaMeasureMode.Companion holds an instance of it.
 */
public final class YogaMeasureModeCompanion {
}
