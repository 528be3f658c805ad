/*
 * Keeps the scene history as a list whose last item is the visible scene, and mirrors that list to
 * settings. Each assignment to items runs its setter, which saves the list as JSON to
 * settings.sceneStack, signals stackFlow and logs the new top. push and replaceStack first ask the
 * scene navigator to show a scene, then rebuild the list while holding lock. In-place edits, as in
 * putItemData, must persist and signal themselves.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.Threads
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.BoxValue
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.sceneDataOf
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.persistent.AppSettingsStore
import com.calreren.sdk.persistent.SettingsStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.builtins.ListSerializer

/**
 * Scene stack persisted to the settings; the top of the stack is the last item.
 */
internal class JGOAppSceneStack(
    settings: SettingsStore,
    private val logger: AppLogger,
    threads: Threads,
    private val parser: JsonParser
) : SceneStack {
    val settings: AppSettingsStore = settings

    val lock = Lock()

    /** The JSON of the stack, as the restorer reads it. */
    val json: JsonParser get() = parser

    /** Makes [scenes] the stack (the restorer, under [lock]). */
    fun updateStack(scenes: List<JGOSceneStackItem>) {
        items = scenes
    }

    private var items: List<JGOSceneStackItem> = listOf()
        set(value) {
            field = value
            persist()
            stackFlow.tryEmit(Unit)
            lock.lock()
            val (top, size) = try {
                // An empty list returns from the setter here, after persisting and signalling; the
                // finally block still unlocks, and nothing is logged.
                val top = items.lastOrNull() ?: return
                top to items.size
            } finally {
                lock.unlock()
            }
            logger.verbose("JGOAppSceneStack") { "top $top, size $size" }
        }

    /**
     * tryEmit never suspends: with no collector the signal is dropped, since replay is 0, and once
     * 10 signals wait on slow collectors, further ones are dropped.
     */
    val stackFlow = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 10)

    override val topItem: SceneData? get() = items.lastOrNull()

    override fun items(): List<SceneData> = items

    override suspend fun push(
        sceneData: SceneData,
        context: ActionContext,
        causeType: JGOCauseType,
        fromBox: Box?,
        indexToPush: Int
    ) {
        // A null result from showScene leaves the stack unchanged.
        context.sceneNavigator.showScene(
            sceneData = sceneData,
            transitionSettings = sceneData.transition,
            fromBox = fromBox,
            causeType = causeType
        ) ?: return

        lock.lock()
        try {
            val topItem = items.lastOrNull()

            // Pushing the scene already on top does nothing, but only when indexToPush is 0.
            if (topItem != null && sceneData.isSameScene(topItem) && indexToPush == 0) {
                return
            }

            val actualHome = sceneDataOf(settings.homeScene, settings.homeSceneParams)
            // The home scene always resets the stack to one item, built from the stored home scene
            // and params rather than from sceneData.
            if (actualHome.isSameScene(sceneData)) {
                items = listOf(JGOSceneStackItem(actualHome))
                return
            }

            // Example: for [Home, A, B, C], pushing B at index 0 keeps all four, finds B at 2 and
            // gives [Home, A, B]; at index 2 it keeps [B, C], finds B at 0 and gives [B]; at index
            // -1 or 9 it starts from [Home] and gives [Home, B].
            val removeExisting = if (indexToPush < 0 || indexToPush >= items.size) {
                // index out of range: rebuild from the home scene
                listOf(JGOSceneStackItem(actualHome))
            } else {
                // keep the stack from the given index on
                items.drop(indexToPush)
            }

            // drop an existing entry of this scene and everything above it
            val removeExistingIndex =
                removeExisting.indexOfFirst { it.isSameScene(sceneData) }

            items = (if (removeExistingIndex > -1) {
                removeExisting.subList(0, removeExistingIndex)
            } else {
                removeExisting
            }) + JGOSceneStackItem(sceneData)
        } finally {
            lock.unlock()
        }
    }

    override suspend fun replaceStack(
        scenes: List<SceneData>,
        context: ActionContext,
        causeType: JGOCauseType
    ) {
        // An empty list finishes the main activity and leaves the stack as it was.
        val last = scenes.lastOrNull() ?: run {
            context.activityInteractor.mainActivity?.finish()
            return
        }
        context.sceneNavigator.showScene(
            sceneData = last,
            transitionSettings = JGOTransition.FADE,
            fromBox = null,
            causeType = causeType
        )
        lock.lock()
        try {
            items = scenes.map { JGOSceneStackItem(it) }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Items are encoded under lock so that a locked rebuild cannot change them mid-encode, and the
     * result is written to settings after unlocking.
     */
    fun persist() {
        lock.lock()
        val encoded = try {
            JsonParser.json.encodeToString(ListSerializer(JGOSceneStackItem.serializer()), items)
        } finally {
            lock.unlock()
        }
        settings.sceneStack = encoded
    }

    /**
     * A null key or an empty stack is ignored. The top item's data map changes in place, so the
     * items setter does not run, and persisting and signalling happen here instead.
     */
    override fun putItemData(key: String?, data: BoxValue?) {
        key ?: return
        items.lastOrNull()?.let { item ->
            item.data[key] = data
            persist()
            stackFlow.tryEmit(Unit)
        }
    }

    companion object
}
