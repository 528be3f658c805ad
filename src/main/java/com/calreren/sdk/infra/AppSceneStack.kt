package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.BoxValue
import com.calreren.sdk.box.params.SceneData

/**
 * The stack of root scenes the user went through (JGOAppSceneStack); its top is the root scene
 * shown, which the reports name.
 */
interface SceneStack {
    /** The scene on top of the stack, null when it is empty. */
    val topItem: SceneData?

    /**
     * Shows [sceneData] as the root scene and puts it on the stack, over the items from
     * [indexToPush] on (a scene already there, and what is above it, go).
     */
    suspend fun push(sceneData: SceneData, context: ActionContext, causeType: JGOCauseType, fromBox: Box?, indexToPush: Int = 0)

    /** Shows the last of [scenes] and makes them the stack. */
    suspend fun replaceStack(scenes: List<SceneData>, context: ActionContext, causeType: JGOCauseType)

    /** Keeps what a box saved ([data], by [key]) with the top item. */
    fun putItemData(key: String?, data: BoxValue?)

    /** The scenes of the stack, the home scene first (the startup restores them). */
    fun items(): List<SceneData>
}

/** The names the reports and the root scene renderer give the scene stack. */
typealias AppSceneStack = SceneStack
typealias JGOSceneStack = SceneStack

fun SceneStack.peekOrNull(): SceneData? = topItem

/** The crash reporter's name for the top item. */
fun SceneStack.topItem(): SceneData? = topItem
