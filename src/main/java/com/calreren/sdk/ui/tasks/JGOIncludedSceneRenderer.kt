package com.calreren.sdk.ui.tasks

import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import kotlinx.coroutines.withContext

class JGOIncludedSceneRenderer(
    logger: AppLogger,
    private val executor: JGOExecutor,
    private val report: JGOReports,
) {
    /**
     * Reports the local scene change, then renders [to] into [includeBox] using [template].
     */
    suspend fun renderLocalScene(
        to: SceneData,
        from: SceneData?,
        includeBox: IncludeBox,
        template: JGOSceneTemplate,
    ) = run {
        // Logged before rendering, so the change is reported even if rendering later fails or is
        // cancelled.
        report.logInfo(JGOReportEventType.DEBUG_LOCAL_SCENE_CHANGE, "from ($from) to ($to) (local_nav)")

        // The cast holds because JGOExecutor stores a ShutdownCoroutineHolder in threads.
        // Rendering runs on its main dispatcher, and this call suspends until renderScene returns.
        withContext((executor.threads as ShutdownCoroutineHolder).dispatcher) {
            includeBox.renderScene(
                to,
                template,
            )
        }
    }

    companion object
}
