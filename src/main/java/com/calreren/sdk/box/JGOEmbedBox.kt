package com.calreren.sdk.box

public class JGOEmbedBox {
    /**
     * Each constant carries the lowercase string used for it in JSON.
     */
    public enum class EmbedType(public val jsonValue: String) {
        EGIFTIFY("egiftify"),

        UNKNOWN("unknown");
    }
}
