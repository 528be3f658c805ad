package com.calreren.sdk.box

import com.calreren.sdk.monitor.JGOVariableSource

/**
 * A string used to look up variable values
 */
data class VariableName(val key: String) : Comparable<VariableName> {
    /**
     * Compare based on the key string.
     */
    override fun compareTo(other: VariableName): Int {
        // Ordering and equality both use only key.
        return key.compareTo(other.key)
    }

    /**
     * Returns the bare key, so string templates embed just the key.
     */
    override fun toString(): String {
        return key
    }

    companion object {
        /** The name of the server variable [varName] (the startup's). */
        fun of(varName: String): VariableName = makeVariable(varName, JGOVariableSource.SERVER)

        fun contentVariable(varName: String, contentId: ContentId?): VariableName {
            val name = if (contentId != null) {
                // With a content id the name becomes "<contentId>/<varName>" before the source is
                // appended.
                contentVariableName(varName, contentId)
            } else {
                varName
            }
            return makeVariable(name, JGOVariableSource.CONTENT)
        }

        // Names a variable scoped to a template definition
        fun templateVariable(varName: String, templateId: ProfileData): VariableName {
            require(varName.isNotBlank()) { "varName must not be blank" }
            return VariableName("$templateId.$varName")
        }

        fun contentVariableName(name: String, contentId: ContentId): String {
            return "$contentId/$name"
        }

        fun envVariable(varName: String): VariableName {
            return makeVariable(varName, JGOVariableSource.ENV)
        }

        /**
         * Appends the source after a dot, e.g. "score" becomes "score.<source>". Blank names throw
         * IllegalArgumentException.
         */
        fun makeVariable(varName: String, source: JGOVariableSource): VariableName {
            require(varName.isNotBlank()) { "varName must not be blank" }
            return VariableName("$varName.$source")
        }
    }
}

/** The name the startup gives a variable name. */
typealias VariableKey = VariableName
