/*
 * The level, event, scene, text and entries of one log call, as JGOReports.toReport reads them.
 */
package com.calreren.sdk.report

import com.calreren.sdk.box.params.SceneData

data class ReportParams(
    val level: JGOReports.Level,
    val event: JGOReportEventType,
    val sceneData: SceneData?,
    val description: String?,
    val optionalEntries: Map<String, String>?
)
