/*
 * Loads, shows, hides or animates the tray by comparing the scene and content it currently shows
 * with the requested ones. Scene, content, size and edge are lambdas: the params constructor reads
 * them from the action params each time they are used, while the other constructor fixes them as
 * constants. In animated mode the renderer toggles only while the same scene and content are still
 * shown. Otherwise a different scene is loaded without animation, and the open state may then be
 * flipped.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.Scene
import com.calreren.sdk.ui.TrayController as JGOTray

class JGOADToggleTray(
    private val sceneId: () -> JGOSceneId?,
    private val contentId: () -> JGOContentId?,
    private val size: () -> Float,
    private val edge: () -> JGOTray.Edge,
    private val animate: Boolean,
    // toggle the visible property
    private val toggleVisibility: Boolean
) : JGOAction {
    /**
     * Property 0 names the edge, property 1 the size (200 when it gives null), property 2 the
     * scene ID and property 3 the content ID. An unknown edge name falls back to LEFT, and this
     * constructor never animates.
     */
    constructor(
        params: JGOActionParams,
        toggleVisibility: Boolean
    ) : this(
        sceneId = { params.property(2).asSceneId() },
        contentId = { params.property(3).asContentId() },
        size = { params.property(1).asFloat() ?: 200f },
        edge = {
            when(params.property(0).asString()) {
                "top" -> JGOTray.Edge.TOP
                "bottom" -> JGOTray.Edge.BOTTOM
                "left" -> JGOTray.Edge.LEFT
                "right" -> JGOTray.Edge.RIGHT
                else -> JGOTray.Edge.LEFT // default
            }
        },
        animate = false,
        toggleVisibility = toggleVisibility
    )

    constructor(
        sceneId: JGOSceneId,
        contentId: JGOContentId?,
        size: Float,
        edge: JGOTray.Edge,
        animate: Boolean,
        toggleVisibility: Boolean
    ) : this({ sceneId }, { contentId }, { size }, { edge }, animate, toggleVisibility)

    override fun toString(): String =
        "TRAY>,mEdge=${edge()},mSize=${size()},tId=${sceneId()},cId=${contentId()}"

    override suspend fun perform(context: JGOActionContext) {
        val sceneId: JGOSceneId? = sceneId()
        if (sceneId == null) {
            context.logger.error(TAG, null) { "Missing scene template ID" }
            return
        }
        val contentId: JGOContentId? = contentId()
        val curScene: Scene? = context.trayRenderer.tray.scene
        // Content is compared as well, so the same scene with another content ID counts as
        // different and takes the reload path.
        val isDifferent =
            curScene == null || curScene.sceneId != sceneId || curScene.contentId != contentId
        if(animate) {
            // only animate while the tray still shows the same root scene
            if(isDifferent) {
                context.logger.verbose(TAG) { "Tray root scene changed, ignoring TTL refresh" }
                return
            }
            context.trayRenderer.toggle(
                sceneId = sceneId,
                contentId = contentId,
                size = size(),
                edge = edge(),
                animate = true
            )
        } else {
            // load a changed scene without animating
            if(isDifferent) {
                context.trayRenderer.toggle(
                    sceneId = sceneId,
                    contentId = contentId,
                    size = size(),
                    edge = edge(),
                    animate = false
                )
            }
            // Runs after any reload and inverts the open flag: for example, when isOpenFlow is
            // true the tray is closed, and when false it is opened.
            if (toggleVisibility) {
                val trayRenderer = context.trayRenderer
                if (trayRenderer.tray.isOpenFlow.value) {
                    trayRenderer.tray.setOpen(false)
                }
                else {
                    trayRenderer.tray.setOpen(true)
                }
            }
        }
    }

    companion object {
        private const val TAG = "JGOADToggleTray"
    }
}
