/*
 * Holds a font request (families in order of preference, weight, style, variant and size) and
 * turns it into font assets. resolveAssets maps every family name through FontAsset.fromName.
 * resolveFont picks one asset from that list, or builds a fallback from the first family. Both
 * merge the weight and italic flag read from the name with the request's own weight and style.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.assets.FontAsset
import com.calreren.sdk.assets.JGOFontCategory

data class JGOFontParams(
    val family: List<String>,
    val weight: JGOFontParams.FontWeight,
    val style: JGOFontParams.FontStyle,
    val variant: JGOFontParams.FontVariant,
    val size: Int,
) {
    fun resolveFont(): FontAsset {
        val assets = resolveAssets()
        // Prefer the first family whose font category is known
        val result = assets.firstOrNull { JGOFontCategory.of(it.name) != JGOFontCategory.UNKNOWN }
        if (result != null) {
            return result
        }

        val first = family.firstOrNull()
        val func = first?.let { FontAsset.fromName(it) }
        val name = first ?: ""
        // A weight read from the family name wins unless it is NORMAL; a NORMAL or absent one
        // falls back to the requested weight.
        val weight = func?.weight?.takeUnless { it == JGOFontParams.FontWeight.NORMAL }
            ?: weight
        // The result is italic if the name implies it or the style is ITALIC; OBLIQUE alone does
        // not set it.
        val italic = func?.italic == true || style == JGOFontParams.FontStyle.ITALIC
        return FontAsset(name, weight, italic)
    }

    fun resolveAssets(): List<FontAsset> = family.map { name ->
        val func = FontAsset.fromName(name)
        val weight = func.weight.takeUnless { it == JGOFontParams.FontWeight.NORMAL }
            ?: weight
        val italic = func.italic || style == JGOFontParams.FontStyle.ITALIC
        FontAsset(func.name, weight, italic)
    }

    override fun toString(): String =
        "JGOFontParams(family=$family, weight=$weight, style=$style, variant=$variant, size=$size)"

    enum class FontWeight { THIN, EXTRA_LIGHT, LIGHT, NORMAL, MEDIUM, SEMI_BOLD, BOLD, EXTRA_BOLD, BLACK }

    enum class FontStyle { NORMAL, ITALIC, OBLIQUE }

    enum class FontVariant { NONE, SMALLCAPS }

    companion object {
        val DEFAULT = FontParams(
            family = emptyList(),
            weight = JGOFontParams.FontWeight.NORMAL,
            style = JGOFontParams.FontStyle.NORMAL,
            variant = JGOFontParams.FontVariant.NONE,
            size = 0
        )
    }
}

/** The name the text boxes give the font values. */
typealias FontParams = JGOFontParams
