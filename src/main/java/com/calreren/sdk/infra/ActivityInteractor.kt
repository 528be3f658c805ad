package com.calreren.sdk.infra

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResult
import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.android.ui.ActivityResultData
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.EventChannel
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

public class ActivityInteractor(
    app: Application,
    private val logger: JGOAndroidLogger,
    shutdown: ShutdownCoroutineHolder,
) : JGOActivityInteractor {
    var mainActivity: JGOMainActivity? = null
    var currentActivity: Activity? = null

    private var pendingResult: CancellableContinuation<ActivityResult>? = null
    val resultEvents: EventChannel<ActivityResultData> = EventChannel()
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
            SdkDelegate.sdkProxy.sdkProperties.isLocationEnabled = true
            launcher(activity)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = ActivityResult(resultCode, data)

        logger.info(TAG) { "handle activity result" }

        // Resumed on the foreground scope, then cleared so that a later result with no pending
        // request resumes nothing.
        SdkDelegate.sdkProxy.uiBridge.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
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
        resultEvents.send(event)
    }

    public companion object {
        private const val TAG: LogTag = "JGOActivityResultHelper"
    }
}
