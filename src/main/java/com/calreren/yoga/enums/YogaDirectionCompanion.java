package com.calreren.yoga.enums;

/**
 * Declares no members; YogaDirection.Companion holds an instance of it.
 */
public final class YogaDirectionCompanion {
}
