package com.calreren.sdk.ui.tasks

import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.SceneTemplate
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.SceneDataImpl
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.monitor.RenderMonitor
import com.calreren.sdk.network.BackgroundImageDownloader
import com.calreren.sdk.network.ScenePrefetchQueue
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import kotlinx.coroutines.withContext

internal class JGOIncludedSceneRenderer(
    logger: AppLogger,
    private val executor: JGOExecutor,
    private val report: JGOReports,
    private val backgroundImageDownloader: BackgroundImageDownloader,
    private val monitor: RenderMonitor?,
    private val scenePrefetchQueue: ScenePrefetchQueue
) {
    /**
     * Reports the local scene change, then renders [to] into [includeBox] using [template].
     */
    suspend fun renderLocalScene(
        to: SceneData,
        from: SceneDataImpl,
        includeBox: IncludeBox,
        template: SceneTemplate,
    ) = run {
        // Logged before rendering, so the change is reported even if rendering later fails or is
        // cancelled.
        report.logInfo(JGOReportEventType.DEBUG_LOCAL_SCENE_CHANGE, "from ($from) to ($to) (local_nav)")

        // The cast holds because JGOExecutor stores a ShutdownCoroutineHolder in threads.
        // Rendering runs in its renderContext, and this call suspends until renderScene returns.
        withContext((executor.threads as ShutdownCoroutineHolder).renderContext) {
            includeBox.renderScene(
                to,
                template,
                this@JGOIncludedSceneRenderer
            )
        }
    }

    companion object
}
