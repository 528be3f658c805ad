/*
 * Sends stored reports to the network queue in batches. New reports on the reports sink and
 * content resumes go through sendIfAllowed, which rate-limits before calling uploadReports; a view
 * stop uploads without that limit. uploadReports takes one batch from the repository and sends it
 * on the executor. The batch is removed from the repository only after the send returns, and
 * uploadMutex keeps one batch in flight.
 */
package com.calreren.sdk.report

import com.calreren.sdk.android.Lock
import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.AppPermissions
import com.calreren.sdk.infra.DeviceIdProvider
import com.calreren.sdk.infra.JsLiteAdapter
import com.calreren.sdk.infra.InteractionState
import com.calreren.sdk.infra.LocalizationService
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.SystemSettings
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.location.fences.Geofences
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.persistent.Settings2
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.SearchOptions
import com.calreren.sdk.util.observeCallback
import com.calreren.sdk.util.observeValue
import kotlinx.coroutines.sync.Mutex
import kotlin.concurrent.withLock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class JGOReportUploader(
    val logger: AppLogger,
    val platform: JsLiteAdapter,
    val reports: JGOReports,
    val networkQueue: NetworkQueue,
    lifecycleEvents: LifecycleEvents,
    val propertyManager: JGOPropertyManager,
    repository: JGOKeyValueReportsRepository,
    val interactionState: InteractionState,
    val settings: Settings2,
    val contentSettings: Settings2,
    val deviceSettings: Settings2,
    val timeSource: TimeSource,
    val uuid: DeviceIdProvider,
    val geofences: Geofences,
    val json: JsonParser,
    val executor: JGOExecutor,
    val localization: LocalizationService,
    val threads: SearchOptions,
    val systemSettings: SystemSettings,
    val appPermissions: AppPermissions
    ) : AppLifecycleListener() {

    private val threadGuard = Lock()
    private val repository: ReportRepository = repository
    private val pacer = Pacer(this)
    /**
     * Held from the start of a batch until its upload ends or throws, so a call made meanwhile
     * returns without loading anything.
     */
    private val uploadMutex = Mutex()

    private var started = false

    init {
        observeValue(lifecycleEvents, this)
        observeCallback(reports.reportSink) {
            sendIfAllowed()
        }
    }

    fun sendIfAllowed() {
        // at most 25 uploads within the last 30 seconds
        val allowed = pacer.lock.withLock {
            val now = pacer.uploader.timeSource.currentTimeMillis()
            val cutoff = now - 30_000L
            // Sliding window: if 25 sends fall within the last 30 s, the call is refused and not
            // recorded; once the oldest is more than 30 s old, it is dropped and the next call
            // passes.
            pacer.sendTimes.removeAll { it < cutoff }
            if (pacer.sendTimes.size >= 25) {
                false
            } else {
                pacer.sendTimes.add(now)
                true
            }
        }
        if (allowed) {
            uploadReports()
        }
    }

    private fun uploadReports(): Unit = threadGuard.withLock {
        // tryLock rather than lock: while a batch is uploading, this call does nothing, and the
        // reports it skips wait for a later trigger.
        if (!uploadMutex.tryLock()) {
            return
        }

        val reports = loadPendingReports()
        if (reports.isEmpty()) {
            uploadMutex.unlock()
            return
        }

        val params = buildUploadParams(reports)
        val lastStamp = reports.lastOrNull()?.appStamp
        // A null stamp is only logged; the batch is still sent.
        if (lastStamp == null) {
            logger.debug("JGOReportUploader", null) { "uploadReports: missing appstamp" }
        }

        executor.launchDefault {
            try {
                networkQueue.uploadReports(params, lastStamp)
                // Reached only if the upload returns normally; if it throws, the reports stay
                // stored for a later batch, while finally still frees the mutex.
                repository.removeReports(reports)
            } finally {
                uploadMutex.unlock()
            }
        }
    }

    private fun loadPendingReports(): ArrayList<JGOReport> = threadGuard.withLock {
        val results = ArrayList<JGOReport>()
        var batchAppStamp: String? = null
        var batchSessionKey: String? = null
        // a batch holds at most 32 reports sharing the same app stamp and session key
        this.repository.iterateReports().forEach {
            // The first report fixes the batch's stamp and session key; the batch ends at the
            // first report that differs or at 32 reports, e.g. stamps A, A, B give a batch of two.
            if (results.isEmpty()) {
                batchAppStamp = it.appStamp
                batchSessionKey = it.dataSessionKey
            } else {
                if (results.count() >= 32 ||
                    batchAppStamp != it.appStamp ||
                    batchSessionKey != it.dataSessionKey) {
                    return results
                }
            }

            results += it
        }
        return results
    }

    override fun onAllViewsStopped() {
        this.reports.setCurrentScene(null)
    }

    override fun onClearAppData() {
        this.repository.clear()
    }

    override fun onViewResumed() {
        // APP_START is logged once per start, not on every resume; onViewStopped clears the flag.
        if (!this.started) {
            this.started = true
            this.reports.logInfo(JGOReportEventType.APP_START, "start application")
        }
    }

    override fun onContentResumed() {
        this.sendIfAllowed()
    }

    override fun onViewStopped() {
        this.started = false
        this.reports.logInfo(JGOReportEventType.APP_STOP, "stop application")
        // Sends directly, skipping the rate limit in sendIfAllowed.
        this.uploadReports()
    }

    companion object {
        private val oneDay = 1.toDuration(DurationUnit.DAYS)
        
        fun buildUploadParams(reports: ArrayList<JGOReport>): HashMap<String, String> {
            val data: HashMap<String, String> = hashMapOf()
            val jsonarray = StringBuilder()
            jsonarray.append("[")
            reports.forEachIndexed { index, report ->
                if (index > 0) {
                    jsonarray.append(",")
                }
                jsonarray.append(report.json)
            }
            jsonarray.append("]")
            data["reports"] = jsonarray.toString()

            // Only the first report's key is sent, which is enough because every batch from
            // loadPendingReports shares one key; a null key leaves the entry out.
            reports.firstOrNull()?.dataSessionKey?.let {
                data["dataSessionKey"] = it
            }
            return data
        }
    }
}
