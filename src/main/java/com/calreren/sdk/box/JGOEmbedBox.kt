package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOEmbedBoxModel
import com.calreren.sdk.ui.TimerNodeMarker

public class JGOEmbedBox(parameters: Parameters) : Box(parameters), TimerNodeMarker {
    /** What the box embeds: the type its "embedType" names, UNKNOWN for any other or none. */
    val embedType: Lazy<EmbedType> = lazy {
        val name = (parameters.spec as JGOEmbedBoxModel).embedType?.value as? String
        EmbedType.entries.firstOrNull { it.jsonValue == name } ?: EmbedType.UNKNOWN
    }

    /**
     * Each constant carries the lowercase string used for it in JSON.
     */
    public enum class EmbedType(public val jsonValue: String) {
        EGIFTIFY("egiftify"),

        UNKNOWN("unknown");
    }
}

/** The name the factory and the UI give the embed box. */
typealias EmbedBoxViewModel = JGOEmbedBox
