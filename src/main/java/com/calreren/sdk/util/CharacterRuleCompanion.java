package com.calreren.sdk.util;

/**
 * Declares no members; CharacterRule.Companion holds an instance of it.
 */
public final class CharacterRuleCompanion {
}
