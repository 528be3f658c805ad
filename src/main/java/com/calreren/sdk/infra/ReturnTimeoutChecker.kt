/*
 * Decides whether the time since lastReturnTime exceeds the stored returnTimeout. It reads
 * lastReturnTime and then clears it, so each recorded time is checked only once. On a timeout it
 * sets the RETURN_TIMEOUT_RESET_WEBVIEW_ID flag and marks the store dirty under the store's
 * monitor, then enqueues a ReturnTimeoutTask.
 */
package com.calreren.sdk.infra

import android.os.SystemClock
import com.calreren.sdk.persistent.AppSettingsStore
import com.calreren.sdk.persistent.BoolValue
import com.calreren.sdk.persistent.JGOSettingKey
import com.calreren.sdk.persistent.SettingsStore

class ReturnTimeoutChecker(
    private val settings: AppSettingsStore,
    private val sceneStack: SceneStack,
    private val scheduler: ActionQueue,
    private val timeSource: SDKTimeSource
) {
    fun checkReturnTimeout(): Boolean {
        // Throws ClassCastException if the given settings are not a SettingsStore.
        val store = settings as SettingsStore
        val lastReturnTime = store.lastReturnTime
        val returnTimeout = store.returnTimeout
        store.lastReturnTime = 0
        // lastReturnTime is compared with elapsedRealtime in milliseconds and returnTimeout in
        // seconds, and zero in either skips the check. Example: a stored 10000 with now at 70000
        // gives 60.0 s, which exceeds a timeout of 30.
        val isTimeout = if (lastReturnTime > 0
            && returnTimeout > 0
            && (SystemClock.elapsedRealtime() - lastReturnTime) / 1000.0 > returnTimeout
            ) {
            synchronized(store) {
                SettingsStore.putValue(
                    store.storage,
                    JGOSettingKey.RETURN_TIMEOUT_RESET_WEBVIEW_ID,
                    BoolValue(true)
                )
                store.dirty = true
            }
            true
        } else {
            false
        }
        if (isTimeout) {
            scheduler.enqueue(ReturnTimeoutTask(this))
        }
        return isTimeout
    }

    /** The scene stack and the settings whose home scene the timeout goes back to. */
    internal val homeScene get() = JGOHomeSceneTimeout(sceneStack, settings)

    companion object
}
