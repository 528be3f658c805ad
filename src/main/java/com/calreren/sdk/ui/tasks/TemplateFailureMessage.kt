/*
 * Produces, when invoked, the template-fetch failure message naming the scene data.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.box.params.SceneData

class TemplateFailureMessage(private val sceneData: SceneData) : () -> String {
    override fun invoke(): String = "renderRootScene($sceneData): Failed to fetch template"
}
