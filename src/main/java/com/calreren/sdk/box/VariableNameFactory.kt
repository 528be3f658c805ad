package com.calreren.sdk.box

import com.calreren.sdk.monitor.JGOVariableSource

internal object VariableNameFactory {
    fun contentVariable(varName: String, contentId: ContentId?): VariableName {
        val name = if (contentId != null) {
            // With a content id the name becomes "<contentId>/<varName>" before the source is
            // appended.
            contentVariableName(varName, contentId)
        } else {
            varName
        }
        return VariableName.makeVariable(name, JGOVariableSource.CONTENT)
    }

    // Names a variable scoped to a template definition
    fun templateVariable(varName: String, templateId: ProfileData): VariableName {
        require(varName.isNotBlank()) { "varName must not be blank" }
        return VariableName("$templateId.$varName")
    }

    fun contentVariableName(name: String, contentId: ContentId): String {
        return "$contentId/$name"
    }
}
