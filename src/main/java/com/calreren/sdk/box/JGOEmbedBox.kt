package com.calreren.sdk.box

public class JGOEmbedBox(parameters: Parameters) : Box(parameters) {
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
