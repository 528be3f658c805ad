package com.calreren.sdk.location.fences

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.WeakHashMap

/**
 * Stand-in for Play services' geofencing client (on a device, Google Play services watch the fences; this machine has
 * none): it keeps the geofences registered, each with the PendingIntent it was registered with, and [fire] sends a
 * transition to that PendingIntent as Play services do, with the extras GeofencingEvent.fromIntent reads.
 */
class StandInGeofencingClient private constructor(private val context: Context) : GeofencingClient {
    private val registered = LinkedHashMap<String, Pair<Geofence, PendingIntent>>()

    /** The geofences registered now. */
    val geofences: List<Geofence> get() = synchronized(registered) { registered.values.map { it.first } }

    override fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void> {
        synchronized(registered) { request.geofences.forEach { registered[it.requestId] = it to intent } }
        return Tasks.forResult(null)
    }

    override fun removeGeofences(intent: PendingIntent): Task<Void> {
        synchronized(registered) { registered.values.removeAll { it.second == intent } }
        return Tasks.forResult(null)
    }

    override fun removeGeofences(requestIds: List<String>): Task<Void> {
        synchronized(registered) { requestIds.forEach { registered.remove(it) } }
        return Tasks.forResult(null)
    }

    override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = throw UnsupportedOperationException("no Play services here")

    /**
     * The device crossed [transition] (Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT) of the fences [requestIds] at
     * [location]: sent to the PendingIntent they were registered with (the last one registered for an id the
     * device does not hold).
     */
    fun fire(transition: Int, vararg requestIds: String, location: Location? = null) {
        val (geofences, intent) = synchronized(registered) {
            requestIds.map { registered[it]?.first ?: unknownGeofence(it) } to
                (requestIds.firstNotNullOfOrNull { registered[it]?.second } ?: registered.values.last().second)
        }
        val fillIn = Intent()
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", ArrayList(geofences.map(::bytes)))
        location?.let { fillIn.putExtra("com.google.android.location.intent.extra.triggering_location", it) }
        intent.send(context, 0, fillIn)
    }

    private fun unknownGeofence(id: String) = Geofence.Builder().setRequestId(id).setCircularRegion(0.0, 0.0, 1f)
        .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()

    private fun bytes(geofence: Geofence): ByteArray {
        val parcel = Parcel.obtain()
        try {
            (geofence as Parcelable).writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }

    companion object {
        private val clients = WeakHashMap<Context, StandInGeofencingClient>()

        /** The app's client (one for each application). */
        fun of(context: Context): StandInGeofencingClient = synchronized(clients) {
            clients.getOrPut(context.applicationContext) { StandInGeofencingClient(context.applicationContext) }
        }
    }
}
