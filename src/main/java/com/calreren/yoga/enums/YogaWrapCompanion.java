package com.calreren.yoga.enums;

/**
 * Declares no members; YogaWrap.Companion holds an instance of it.
 */
public final class YogaWrapCompanion {
}
