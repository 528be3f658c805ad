package com.calreren.sdk.infra

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResult
import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.android.ui.ActivityResultData
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.util.EventChannel
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

public class ActivityInteractor(
    app: Application,
    private val logger: JGOAndroidLogger,
    private val shutdown: ShutdownCoroutineHolder,
) {
    var mainActivity: JGOMainActivity? = null
    var currentActivity: Activity? = null

    /** Told when another main activity is created: it becomes the one the app runs on. */
    val activityListener = ActivityListener { mainActivity = it }

    fun interface ActivityListener {
        fun onActivityChanged(activity: JGOMainActivity)
    }

    /** The activity the app shows now (the services' name for it). */
    val activity: Activity? get() = currentActivity

    /** Runs [block] on the activity the app shows, on its UI thread; without one, nothing runs. */
    fun runOnMainActivity(block: Activity.() -> Unit) {
        activity?.let { it.runOnUiThread { it.block() } }
    }

    /** Starts [intent] from the activity the app shows; without one, it is logged and not started. */
    fun startActivity(intent: Intent) {
        activity?.startActivity(intent) ?: logger.warn(TAG) { "no activity to start $intent" }
    }

    private var pendingResult: CancellableContinuation<ActivityResult>? = null
    val resultEvents: EventChannel<ActivityResultData> = EventChannel()

    /** Told the request code of each result (the system settings wait for theirs). */
    val activityResultListeners = java.util.concurrent.CopyOnWriteArrayList<(Int) -> Unit>()
    val startEvents: EventChannel<Activity> = EventChannel()
    val stopEvents: EventChannel<Activity> = EventChannel()

    init {
        app.registerActivityLifecycleCallbacks(ActivityTracker(this))
    }

    private val mainHandler = Lock()

    /**
     * Suspends until handleActivityResult resumes it. Without a main activity it returns
     * RESULT_CANCELED at once and never calls launcher. Only one continuation is kept, so a second
     * call made before a result arrives replaces the first.
     */
    public suspend fun launchForResult(
        launcher: (JGOMainActivity) -> Unit
    ): ActivityResult {
        val activity = mainActivity
        if (activity == null) {
            return ActivityResult(Activity.RESULT_CANCELED, null)
        }
        return suspendCancellableCoroutine { continuation ->
            logger.info(TAG) { "launching activity for result: $launcher" }
            // Stored before launcher runs so that a result arriving during the launch finds it.
            pendingResult = continuation
            launcher(activity)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = ActivityResult(resultCode, data)

        logger.info(TAG) { "handle activity result" }

        // Resumed on the foreground scope, then cleared so that a later result with no pending
        // request resumes nothing.
        shutdown.scope.launch(shutdown.dispatcher) {
            pendingResult.let { continuation ->
                continuation?.resume(result)
                pendingResult = null
            }
        }

        val event = ActivityResultData(
            requestCode = requestCode,
            resultCode = resultCode,
            intentData = data,
        )
        // Sent for every result, whether or not a continuation was waiting.
        resultEvents.emit(event)
        activityResultListeners.forEach { it(requestCode) }
    }

    public companion object {
        private const val TAG: LogTag = "JGOActivityResultHelper"
    }
}
