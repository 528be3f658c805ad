/*
 * When an include box has an included scene, gives the view a TransitionInfo built from that
 * scene's root item, scene id and the box's transition, then logs how long the scene took to load.
 */
package com.calreren.sdk.ui

import boxes.IncludeBox
import com.calreren.sdk.report.JGOReportEventType
import model.Destination
import util.NumberFormatter
import views.IncludedSceneBinding
import views.TransitionInfo

internal val IncludedSceneInstanceBinding: (IncludedSceneBinding, IncludeBox) -> Unit = { binding, box ->
    box.includedScene()?.let {
        binding.setTransitionInfo(
            TransitionInfo(
                it.rootBox.boxItem()!!,
                it.sceneId,
                box.transition
            )
        )

        // Scene load time in seconds
        val sec = (it.context.clock.now() - it.loadStartTime) / 1000.0f
        val loadTimeString = NumberFormatter.format(sec, 2)
        it.context.reports.log(
            JGOReportEventType.DEBUG_LOCAL_SCENE_LOAD,
            message = "load time for ${Destination(it.sceneId, it.contentId, box.transition)}: $loadTimeString secs (local_nav)",
            extras = hashMapOf("duration" to loadTimeString)
        )
    }
}
