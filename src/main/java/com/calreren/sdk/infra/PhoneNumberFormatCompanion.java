/*
 * Declares an empty final class, held as JGOPhoneNumberFormat's Companion.
 */
package com.calreren.sdk.infra;

public final class PhoneNumberFormatCompanion {
}
