/*
 * Registers SDK fences with the Play services geofencing client and removes them again, bridging
 * its callback-based Task results into suspend functions. addFences turns each circle or polygon
 * fence into a circular Geofence, keyed by the fence id string, and registers them all with one
 * broadcast PendingIntent aimed at the transitions receiver. removeFences matches those id
 * strings, while removeAllFences matches the PendingIntent. Both the client and the PendingIntent
 * are rebuilt on each access. Because the intent's action and request code stay the same, the
 * rebuilt PendingIntent matches the one registered earlier.
 */
package com.calreren.sdk.location.fences

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.calreren.sdk.android.JGOFenceTransitionsBroadcastReceiver
import com.calreren.sdk.location.fences.JGOGeofenceManager
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

public class JGOAndroidDeviceGeofences(
    private val appContext: Application
) : JGOGeofenceManager {
    override val maxFenceCount: Int = 75

    @SuppressLint("MissingPermission")
    override suspend fun addFences(fences: List<JGOFence>) {
        val builder = GeofencingRequest.Builder()
        // A device already inside a fence when it is added gets an enter transition right away,
        // not only on a later crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)

        val mappedFences = mutableListOf<Geofence>()
        for (fence in fences) {
            // A polygon becomes its smallest enclosing circle, so transitions fire anywhere in
            // that circle, even outside the polygon's edges; any other type yields null and is
            // skipped.
            val circle = when (fence.type) {
                JGOFence.FENCE_TYPE_CIRCLE -> (fence as JGOCircleFence).circle
                JGOFence.FENCE_TYPE_POLYGON -> (fence as JGOPolygonFence).polygon.smallestEnclosingCircle
                else -> null
            }
            // A fence whose circle has radius 0 or less is dropped quietly rather than sent to the
            // client.
            if (circle != null && circle.radius > 0) {
                // The request id is the fence id as a string, the same key removeFences builds, so
                // both must use one format.
                mappedFences.add(Geofence.Builder()
                    .setRequestId(fence.fenceId.toString())
                    .setCircularRegion(
                        circle.center.latitude,
                        circle.center.longitude,
                        circle.radius.toFloat()
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(
                        Geofence.GEOFENCE_TRANSITION_ENTER or
                        Geofence.GEOFENCE_TRANSITION_EXIT
                    )
                    .setNotificationResponsiveness(0)
                    .build())
            }
        }

        // The client is never called with an empty request, for example when every fence was
        // skipped above.
        if (mappedFences.isEmpty()) {
            return
        }

        builder.addGeofences(mappedFences)
        val request = builder.build()

        val task = geofencingClient.addGeofences(request, pendingIntent)
        try {
            task.awaitTask()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            var message = "Couldn't add fences: ${t.message}"
            if (t is ApiException) {
                message = "Couldn't add fences: ${GeofenceStatusCodes.getStatusCodeString(t.statusCode)}"
                // Both "not available" and the generic error code are reported as geofencing being
                // disabled; too many geofences gets its own exception.
                if (t.statusCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE ||
                    t.statusCode == CommonStatusCodes.ERROR
                ) {
                    throw JGOGeofencingDisabledException(message, t)
                } else if (t.statusCode == GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES) {
                    throw JGOGeofenceLimitExceededException(message, t)
                }
            }
            // Any other failure, including other API status codes, is wrapped with a readable
            // message.
            throw RuntimeException(message, t)
        }
    }

    override suspend fun removeFences(fences: List<JGOFence>) {
        geofencingClient.removeGeofences(fences.map {
            it.fenceId.toString()
        }).awaitTask()
    }

    override suspend fun removeAllFences() {
        // Removes every geofence registered with an equal PendingIntent, which covers all fences
        // added by addFences.
        geofencingClient.removeGeofences(pendingIntent).awaitTask()
    }

    private val geofencingClient: GeofencingClient
        get() = deviceGeofencingClient(appContext)

    private val pendingIntent: PendingIntent
        get() {
            val intent = Intent(appContext, JGOFenceTransitionsBroadcastReceiver::class.java)
            intent.action = "com.calreren.sdk.location.fences.action.PROCESS_UPDATES"
            // Request code 0 and the fixed action make each call yield a PendingIntent equal to
            // the one used at registration.
            return PendingIntent.getBroadcast(
                appContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    companion object {
        private class TaskSuccessListener<T>(
            private val task: Task<T>,
            private val continuation: Continuation<T>,
        ) : OnSuccessListener<T> {
            override fun onSuccess(returnedValue: T) {
                // Once the task is cancelled, only the cancel listener resumes the continuation,
                // so it never resumes twice.
                if (task.isCanceled) return
                continuation.resume(returnedValue)
            }
        }

        private class TaskFailureListener<T>(
            private val task: Task<T>,
            private val continuation: Continuation<T>,
        ) : OnFailureListener {
            override fun onFailure(e: Exception) {
                if (task.isCanceled) return
                continuation.resumeWithException(e)
            }
        }

        private class TaskCanceledListener<T>(
            private val task: Task<T>,
            private val continuation: Continuation<T>,
        ) : OnCanceledListener {
            override fun onCanceled() {
                if (!task.isCanceled) return
                continuation.resumeWithException(RuntimeException("Task was cancelled"))
            }
        }

        /* Converts an `Task` to an awaitable one */
        suspend fun <T> Task<T>.awaitTask(): T {
            // Cancelling the coroutine does not cancel the Play services task; the call just stops
            // waiting for it.
            return suspendCancellableCoroutine { continuation ->
                addOnSuccessListener(TaskSuccessListener(this, continuation))
                addOnFailureListener(TaskFailureListener(this, continuation))
                addOnCanceledListener(TaskCanceledListener(this, continuation))
            }
        }
    }
}
