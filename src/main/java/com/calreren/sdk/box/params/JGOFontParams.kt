package com.calreren.sdk.box.params

/** The values of the font attributes. */
object JGOFontParams {
    enum class FontWeight { THIN, EXTRA_LIGHT, LIGHT, NORMAL, MEDIUM, SEMI_BOLD, BOLD, EXTRA_BOLD, BLACK }

    enum class FontStyle { NORMAL, ITALIC, OBLIQUE }

    enum class FontVariant { NONE, SMALLCAPS }
}
