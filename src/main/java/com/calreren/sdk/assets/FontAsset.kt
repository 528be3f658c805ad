package com.calreren.sdk.assets

import com.calreren.sdk.box.params.JGOFontParams

/** One font file of a family: its name, weight and whether it is italic. */
data class FontAsset(val name: String, val weight: JGOFontParams.FontWeight, val italic: Boolean) {
    companion object {
        /**
         * Reads the weight and italic from a font file name such as "Roboto-BoldItalic"; a name
         * without such a suffix is a normal, upright font.
         */
        fun fromName(name: String): FontAsset {
            val family = name.substringBefore('-')
            val suffix = name.substringAfter('-', "").lowercase()
            val italic = suffix.endsWith("italic")
            val weightName = suffix.removeSuffix("italic")
            val weight = JGOFontParams.FontWeight.entries
                .firstOrNull { it.name.replace("_", "").lowercase() == weightName }
                ?: JGOFontParams.FontWeight.NORMAL
            return FontAsset(family, weight, italic)
        }
    }
}
