/*
 * Declares the final class BeaconHelper, which has no fields or methods.
 */
package com.calreren.sdk.location.beacons;

public final class BeaconHelper {
}
