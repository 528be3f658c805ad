package com.calreren.sdk.location.fences

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices

/** The device's geofencing client: Play services' where the device has them, else the stand-in (stubs/StandInGeofencingClient). */
internal fun deviceGeofencingClient(context: Context): GeofencingClient =
    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
        LocationServices.getGeofencingClient(context)
    } else {
        StandInGeofencingClient.of(context)
    }
