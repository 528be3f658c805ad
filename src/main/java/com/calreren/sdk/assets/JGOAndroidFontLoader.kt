/*
 * Picks the typeface a text box draws with and downloads missing fonts from the Google Play
 * Services fonts provider. loadTypeface tries an installed font named from family, weight and
 * italic, then a typeface already downloaded for that key, and then a builtin typeface cached per
 * key. typeface returns that result at once and starts preload in the background. preload runs its
 * work through scope.getOrCreate keyed by FontKey and stores the provider's answer in
 * fallbackTypefaceCache, so later loadTypeface calls for the same key return it. The caches are in
 * the companion object, so every instance shares them.
 */
package com.calreren.sdk.assets

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.calreren.sdk.R
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.JGOFontParams.FontWeight
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.DistinctCoroutineScope
import com.calreren.sdk.assets.UrlEncodingOption
import io.ktor.http.formUrlEncode
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import com.calreren.sdk.assets.BuiltinTypefaceFunction
import com.calreren.sdk.assets.FamilyTypefaceFunction
import com.calreren.sdk.assets.FontKey
import com.calreren.sdk.assets.FontLoader

class JGOAndroidFontLoader(
    private val context: Application,
    executor: JGOExecutor
) : FontLoader {
    // font requests are answered on a dedicated background thread
    private val handler = HandlerThread("fonts").apply { start() }.let { Handler(it.looper) }
    private val scope = DistinctCoroutineScope<FontKey, Unit>(executor.backgroundScope)
    private val preloads = executor.backgroundScope

    /**
     * The typeface a text box draws [params] with ([loadTypeface]); a font the app does not ship is
     * asked of the fonts provider meanwhile, and a failed request leaves the builtin typeface.
     */
    fun typeface(params: JGOFontParams): Typeface {
        // runCatching swallows preload failures, including the exception from a failed request.
        // The typeface returned here is whatever resolves now, so a newly downloaded font appears
        // only on a later call.
        preloads.launch { runCatching { preload(params.toFontKey()) } }
        return loadTypeface(context, params)
    }
    override suspend fun preload(font: FontKey) {
        scope.getOrCreate(font) {
            // A null or blank name gives nothing to request.
            val name = font.name ?: return@getOrCreate
            if (name.isBlank()) return@getOrCreate

            // An installed font, or a downloaded one that findTypeface already finds, needs no
            // request.
            Companion.findTypeface(context, font)?.let { return@getOrCreate }

            // An entry exists after a successful download, or as an empty Optional after
            // FAIL_REASON_FONT_NOT_FOUND, so neither is requested again. Other failure reasons
            // store nothing, and a later preload asks again.
            if (Companion.fallbackTypefaceCache.containsKey(font)) return@getOrCreate

            // The query is form-url-encoded in this order. For a normal-weight italic font named
            // Lato it is name=Lato&italic=1&besteffort=true. The weight pair appears only for
            // weights other than NORMAL.
            val query = buildList {
                add("name" to name)
                if (font.weight != FontWeight.NORMAL) {
                    add("weight" to font.weight.value.toString())
                }
                if (font.italic) {
                    add("italic" to "1")
                }
                add("besteffort" to "true")
            }.formUrlEncode(UrlEncodingOption.DEFAULT)

            // The provider authority, provider package and certificate array resource identify the
            // Google Play Services fonts provider to FontsContractCompat.
            val request = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                query,
                R.array.com_google_android_gms_fonts_certs
            )

            // suspendCoroutine turns the callback into a suspension. The callback runs on the
            // fonts handler thread and resumes the coroutine exactly once, with the typeface or an
            // exception.
            val typeface = suspendCoroutine<Typeface> { cont ->
                FontsContractCompat.requestFont(
                    context,
                    request,
                    object : FontsContractCompat.FontRequestCallback() {
                        override fun onTypefaceRequestFailed(reason: Int) {
                            // Only a not-found answer is remembered, as an empty Optional. Every
                            // failure still resumes with an exception, so the code below is
                            // skipped.
                            if (reason == FAIL_REASON_FONT_NOT_FOUND) {
                                Companion.fallbackTypefaceCache[font] = Optional.ofNullable(null)
                            }
                            cont.resumeWithException(RuntimeException("Error $reason loading font $font"))
                        }

                        override fun onTypefaceRetrieved(typeface: Typeface) {
                            cont.resume(typeface)
                        }
                    },
                    handler
                )
            }

            // This is reached only on success, and it makes the downloaded typeface visible to
            // findTypeface.
            Companion.fallbackTypefaceCache[font] = Optional.of(typeface)
        }.await()
    }

    companion object {
        /**
         * Builtin typefaces, created once per key by BuiltinTypefaceFunction and used when no
         * installed or downloaded font matches.
         */
        private val typefaceCache = ConcurrentHashMap<FontKey, Typeface>()

        private val systemTypefaceCache = ConcurrentHashMap<FontKey, Optional<Typeface>>()
        private val fallbackTypefaceCache = ConcurrentHashMap<FontKey, Optional<Typeface>>()

        private fun styleFor(key: FontKey) = when {
            key.weight >= FontWeight.BOLD && key.italic -> Typeface.BOLD_ITALIC
            key.weight >= FontWeight.BOLD -> Typeface.BOLD
            key.italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }

        /**
         * The order is installed font, then downloaded fallback, then builtin typeface for the
         * key.
         */
        fun loadTypeface(context: Context, params: JGOFontParams) =
            params.toFontKey().let { key ->
                (findTypeface(context, key) ?: typefaceCache.computeIfAbsent(key, BuiltinTypefaceFunction(key)))
            }

        /**
         * The full name joins name, capitalised weight key and "Italic" with hyphens. Roboto, a
         * weight whose key is "bold", and italic give "Roboto-Bold-Italic". Normal weight without
         * italic gives just "Roboto". A null or blank name returns null.
         */
        private fun findTypeface(context: Context, key: FontKey) =
            key.name.takeUnless { it.isNullOrBlank() }?.let { name ->
                buildList {
                    add(name)
                    if (key.weight != FontWeight.NORMAL) {
                        add(key.weight.key.replaceFirstChar { it.uppercaseChar() })
                    }
                    if (key.italic) {
                        add("Italic")
                    }
                }.joinToString("-")
            }?.let { fullName ->
                val optional = systemTypefaceCache.computeIfAbsent(key, FamilyTypefaceFunction(fullName, context))
                // An installed font wins over a downloaded fallback. Null is returned when neither
                // exists.
                optional.orElse(null) ?: fallbackTypefaceCache[key]?.orElse(null)
            }

        private val serifFontNames = setOf("serif", "times", "times new roman", "palatino", "georgia", "garamond", "baskerville", "goudy", "fantasy")
        private val monospaceFontNames = setOf("monospace", "sans-serif-monospace", "monaco")
        private val courierFontNames = setOf("serif-monospace", "courier", "courier new")
    }
}
