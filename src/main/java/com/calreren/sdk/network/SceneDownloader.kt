package com.calreren.sdk.network

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate

/**
 * Gets scene templates from the content server (`/v2/scene/{id}`, JGOSceneDownloader, with the
 * HTTP client of the network job), as the scene actions use it.
 */
interface SceneDownloader {
    /** Whether [template] can be shown as it is: what it needs is there. */
    fun isTemplateReady(template: JGOSceneTemplate): Boolean

    /** Cancels the downloads under way. */
    fun cancelRequests()

    /** The template [templateId] with what it needs, fetched for a navigation. */
    suspend fun fetchSceneForNavigationAction(templateId: JGOSceneId): Result<JGOSceneTemplate>
}
