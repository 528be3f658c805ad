package com.calreren.sdk.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.calreren.sdk.infra.SdkContainer
import com.google.android.gms.location.GeofencingEvent

/**
 * Receives the device's geofence transitions (the PendingIntent JGOAndroidDeviceGeofences registers the fences with)
 * and hands them to the app's geofences, which send them to /v2/trigger.
 */
class JGOFenceTransitionsBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = GeofencingEvent.fromIntent(intent) ?: return
        if (event.hasError()) return
        val ids = event.triggeringGeofences.orEmpty().map { it.requestId }
        SdkContainer.core().geofences.onTransition(ids, event.geofenceTransition, event.triggeringLocation)
    }
}
