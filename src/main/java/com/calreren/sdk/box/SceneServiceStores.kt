package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.ParserContext
import java.util.concurrent.ConcurrentHashMap

/** What the scenes destroyed saved for the UI, by template and content. */
class SceneUiStates : SceneUiState {
    private val states = ConcurrentHashMap<Pair<JGOSceneId, JGOContentId?>, Map<*, *>>()

    override fun setTemplateUIState(templateId: JGOSceneId, contentId: JGOContentId?, state: Map<*, *>) {
        states[templateId to contentId] = state
    }
}

/** The sizes of the animations played so far, by source. */
class AnimationSizeCache : AnimationSizes {
    private val sizes = ConcurrentHashMap<String, ImageSize>()

    override fun store(width: Int, height: Int, src: String?) {
        if (src != null) sizes[src] = ImageSize(width, height)
    }

    override fun lookup(src: String?): ImageSize? = src?.let(sizes::get)
}

/**
 * Learns which attributes measured text (a text box's size), so that they are evaluated again when
 * the text layout changes ([layoutChanged]: the font scale or the screen density).
 */
class TextLayoutTracker : LayoutTracker {
    private val readers = LinkedHashSet<Pair<Node, JGONodeAttributeKey>>()

    override fun track(context: ParserContext) {
        val node = context.currentNode() ?: return
        synchronized(readers) { readers += node to context.currentAttribute() }
    }

    fun layoutChanged() {
        synchronized(readers) { readers.toList().also { readers.clear() } }.forEach { (node, key) -> node.invalidate(key, this) }
    }
}
