package com.calreren.yoga.enums;

/**
 * Declares no members; YogaFlexDirection.Companion holds an instance of it.
 */
public final class YogaFlexDirectionCompanion {
}
