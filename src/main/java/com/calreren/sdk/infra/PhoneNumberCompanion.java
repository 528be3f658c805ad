/*
 * Holds one shared instance, created at class load, with no state.
 */
package com.calreren.sdk.infra;

public final class PhoneNumberCompanion {
    public static final PhoneNumberCompanion INSTANCE = new PhoneNumberCompanion();
}
