/*
 * Hosts the layout of an included scene in a container and swaps it as scenes change. bind cancels
 * any queued switch, then either updates the child from the pending transition or rebuilds it.
 * setInclude adds a first child, updates a reusable one in place, or launches an animated switch
 * on the main thread. Switches run under a mutex.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.calreren.sdk.android.ui.JGOSceneLayoutSwitchAnimation
import com.calreren.sdk.android.ui.JGOSceneLayoutSwitchAnimation.SceneSwitch
import com.calreren.sdk.android.ui.LayoutUtils
import com.calreren.sdk.box.BoxItem
import com.calreren.sdk.box.IncludeBoxViewModel
import com.calreren.sdk.box.IncludedSceneBinding
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.TextMeasurer
import com.calreren.sdk.box.TransitionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class JGOIncludeLayout(
    context: Context,
    measurer: TextMeasurer,
    vm: IncludeBoxViewModel
) : BaseLayout<View, IncludeBoxViewModel>(
    IncludeContainer(context),
    vm,
    LayoutSupport.defaultLayout,
    measurer
), IncludedSceneBinding {
    /**
     * Held for a whole switch, animation included, so the next switch starts only after the
     * previous old view is removed.
     */
    private val mutex = Mutex()

    private var pendingJob: Job? = null

    var currentChild: Layout<*, *>? = null
    var currentSceneId: JGOSceneId? = null

    override fun bind(item: BoxItem) {
        item as IncludeBoxViewModel
        super.bind(item)

        // reuse the current child when the pending transition stays on the same scene
        val child = currentChild
        val transition = item.pendingTransition()
        pendingJob?.cancel()
        pendingJob = null

        // If there is no child, no scene, no transition, a different scene id, or an item the
        // child refuses, the container is cleared. A child is recreated only if a transition
        // exists, so a null transition leaves the container empty.
        if (child == null ||
            currentSceneId == null ||
            transition == null ||
            transition.sceneId != currentSceneId ||
            child.canReuse(transition.item).not()
        ) {
            LayoutSupport.detachViews(view as ViewGroup)
            (view as IncludeContainer).removeAllViews()
            currentChild = null
            currentSceneId = null
            if (transition != null) {
                currentChild = LayoutUtils.createAndAddLayout(transition.item, view as ViewGroup, measurer, -1)
                currentSceneId = transition.sceneId
            }
        } else {
            child.update(transition.item)
        }
    }

    override fun setInclude(sceneChange: TransitionInfo) {
        val newView = LayoutUtils.createLayout(sceneChange.item, view as ViewGroup, measurer)
        val oldChild = currentChild
        if (oldChild == null) {
            LayoutUtils.addLayout(newView, sceneChange.item, view as ViewGroup, -1)
            currentChild = newView
            currentSceneId = sceneChange.sceneId
        } else if (currentSceneId != null &&
            sceneChange.sceneId == currentSceneId &&
            oldChild.canReuse(sceneChange.item)) {
            oldChild.update(sceneChange.item)
        } else {
            pendingJob = GlobalScope.launch(Dispatchers.Main) {
                // scene switches run one at a time, each waiting for the previous animation
                mutex.withLock {
                    // currentChild is read again inside the lock because an earlier queued switch
                    // may have replaced it.
                    val oldView = (currentChild ?: oldChild).contentView
                    LayoutSupport.detachViews(oldView as ViewGroup)
                    (view as ViewGroup).let { v ->
                        v.addView(newView.contentView, if (v.childCount <= 0) -1 else 0)
                    }
                    newView.update(sceneChange.item)
                    currentChild = newView
                    currentSceneId = sceneChange.sceneId
                    // The old view is removed in finally, so it is removed even if the animation
                    // is cancelled or throws.
                    try {
                        JGOSceneLayoutSwitchAnimation.animateViewSwitcher(SceneSwitch(
                            currentView = oldView,
                            newView = newView.contentView,
                            transition = sceneChange.transition
                        ))
                    } finally {
                        (view as IncludeContainer).removeView(oldView)
                    }
                }
            }
        }
    }
}
