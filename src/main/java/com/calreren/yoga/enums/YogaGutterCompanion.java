package com.calreren.yoga.enums;

/**
 * Declares no members; YogaGutter.Companion holds an instance of it.
 */
public final class YogaGutterCompanion {
}
