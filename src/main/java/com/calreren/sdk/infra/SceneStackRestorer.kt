/*
 * Restores and resets the scene stack held by a JGOAppSceneStack. On start it reloads the settings
 * and reads the stored stack text. It decodes that text as a JSON list or in the older delimited
 * form, then replaces the stack. Both callbacks hold the store's lock while writing.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.SceneData
import kotlinx.serialization.builtins.ListSerializer
import com.calreren.sdk.box.params.LocaleUtils

// Restores the saved scene stack when the app starts; clearing the app data empties it.
internal class SceneStackRestorer(private val store: JGOAppSceneStack) : AppLifecycleListener() {
    override fun onAppStarted() {
        store.settings.load()
        val json = store.settings.sceneStackJson
        // Only text that begins with "[" is treated as JSON. Null or any other text goes to the
        // legacy parser, which yields an empty list for null or empty input.
        val scenes = if (json?.startsWith("[") == true)
            store.json.decode(ListSerializer(JGOSceneStackItem.serializer()), json)
        else
            parseLegacy(json)
        store.lock.lock()
        try {
            store.updateStack(scenes)
        } finally {
            store.lock.unlock()
        }
    }

    override fun onClearAppData() {
        store.lock.lock()
        try {
            store.updateStack(emptyList())
        } finally {
            store.lock.unlock()
        }
    }

    // Older format: entries of "sceneId,contentId" joined by "::::".
    private fun parseLegacy(string: String?): List<JGOSceneStackItem> =
        mutableListOf<SceneData>().also {
            if (!string.isNullOrEmpty()) {
                for (tuple in string.split("::::").dropLastWhile { it.isEmpty() }) {
                    // For example, "s1,c1::::s2,[JGONULL]" gives two entries, and the second one
                    // has no contentId.
                    val items = tuple.split(",").dropLastWhile { it.isEmpty() }
                    it.add(
                        LocaleUtils.sceneData(
                            sceneId = JGOSceneId.fromString(items[0]),
                            contentId = if (items.size > 1 && items[1] != "[JGONULL]") JGOContentId.fromString(
                                items[1]
                            ) else null,
                        )
                    )
                }
            }
        }.map { JGOSceneStackItem(it) }
}
