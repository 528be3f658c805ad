package com.calreren.sdk.box

import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.jslite.FormObject

/** The forms of the root scene shown, by id, as the scripts' getForm gives them; none for a blank id. */
class Forms(private val sceneRoot: JGOSceneRoot) {
    operator fun get(id: String?): FormObject? =
        sceneRoot.rootScene?.takeUnless { id.isNullOrBlank() }?.let { FormObject(it, id!!) }
}
