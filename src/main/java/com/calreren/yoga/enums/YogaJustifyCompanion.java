package com.calreren.yoga.enums;

/**
 * Declares no members; YogaJustify.Companion holds an instance of it.
 */
public final class YogaJustifyCompanion {
}
