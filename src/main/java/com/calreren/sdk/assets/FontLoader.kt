package com.calreren.sdk.assets

import android.content.Context
import android.graphics.Typeface
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.JGOFontParams.FontWeight
import java.util.Optional
import io.ktor.http.encodeURLParameter
import java.util.function.Function

/** Loads the fonts the text boxes name before they are drawn. */
interface FontLoader {
    suspend fun preload(font: FontKey)
}

/** A font as the loader looks it up: its family name, weight and whether it is italic. */
typealias FontKey = FontAsset

/** The font the text boxes draw these values with (the family [JGOFontParams.resolveFont] picks). */
fun JGOFontParams.toFontKey(): FontKey = resolveFont()

/** The CSS weight number (100 for THIN ... 900 for BLACK). */
val FontWeight.value: Int get() = 100 + 100 * ordinal

/** The weight as font file names spell it ("bold", "semibold"; see [FontAsset.fromName]). */
val FontWeight.key: String get() = name.replace("_", "").lowercase()

/** The platform typeface of the key's font category (serif, monospace, ...), in its weight and slant. */
class BuiltinTypefaceFunction(private val key: FontKey) : Function<FontKey, Typeface> {
    override fun apply(t: FontKey): Typeface {
        val family = when (JGOFontCategory.of(key.name)) {
            JGOFontCategory.SANS -> Typeface.SANS_SERIF
            JGOFontCategory.SERIF -> Typeface.SERIF
            JGOFontCategory.MONOSPACE -> Typeface.MONOSPACE
            JGOFontCategory.SERIF_MONOSPACE -> Typeface.create("serif-monospace", Typeface.NORMAL)
            else -> Typeface.DEFAULT
        }
        return Typeface.create(family, key.weight.value, key.italic)
    }
}

/** The font file the app ships as assets/fonts/[fullName].ttf (or .otf); empty when it ships none. */
class FamilyTypefaceFunction(private val fullName: String, private val context: Context) :
    Function<FontKey, Optional<Typeface>> {
    override fun apply(t: FontKey): Optional<Typeface> {
        val shipped = context.assets.list("fonts").orEmpty()
        val file = listOf("$fullName.ttf", "$fullName.otf").firstOrNull { it in shipped }
            ?: return Optional.empty()
        return Optional.of(Typeface.createFromAsset(context.assets, "fonts/$file"))
    }
}

/** How a query's keys and values are encoded. */
enum class UrlEncodingOption { DEFAULT, KEY_ONLY, VALUE_ONLY, NO_ENCODING }

/** The pairs as a form query ("a=1&b=2"), keys and values encoded as [option] says. */
fun List<Pair<String, String?>>.formUrlEncode(option: UrlEncodingOption): String =
    joinToString("&") { (key, value) ->
        val k = if (option == UrlEncodingOption.DEFAULT || option == UrlEncodingOption.KEY_ONLY) key.encodeURLParameterCompat() else key
        val v = value?.let { if (option == UrlEncodingOption.DEFAULT || option == UrlEncodingOption.VALUE_ONLY) it.encodeURLParameterCompat() else it }
        if (v == null) k else "$k=$v"
    }

private fun String.encodeURLParameterCompat(): String = encodeURLParameter(spaceToPlus = true)
