package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.platform.JGOTargetPlatform

/** The runtime and device facts scripts can read (AndroidPlatformInfo, through infra.JsLiteAdapter). */
interface JsLiteBridge {
    val targetPlatform: JGOTargetPlatform
    val version: String
    val majorMinorVersion: String
    val baseVersion: String
    val deviceModel: String
    val osName: String
    val osVersion: String
    val deviceDescription: String
    /** The version of the app itself (ISMINAPPVERSION). */
    val appVersion: String
}

/** The first argument of lastUpdated(source, name): hands out a variable by name. */
interface VariableSource {
    fun lookup(context: ParserContext, name: String): Any?
}

/** fmtTxt formats with the special-function lookup that created it; orderBy sorts with its operators. */
typealias MessageResolver = JGOSpecialFunctionLookup
typealias JsKeySorter = JGOSpecialFunctionLookup

/** form.elements: the fields of a form, each mapped when it is read. */
class JsMappedSequence<T>(source: Sequence<T>, transform: (T) -> Any?) : Sequence<Any?> by source.map(transform)
