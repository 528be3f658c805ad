/*
 * Standalone helpers for URL-encoding and decoding ktor parameter sets, reading string and boolean
 * values from Android string resources by name, reading bytes chunk by chunk from a ktor Input,
 * reading a whole Reader, ordering with nulls first, and ASCII and main-thread checks. The only
 * shared state is appContext, which must be assigned before any read.
 */
package com.calreren.sdk.infra

import android.content.Context
import android.net.Uri
import android.os.Looper
import com.ibm.icu.text.NumberFormat
import com.calreren.sdk.box.Scene
import com.calreren.sdk.util.DataUri
import com.calreren.sdk.util.JGONumberFormatOptions
import com.calreren.sdk.util.JGORoundingMode
import com.calreren.sdk.util.Timestamp
import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.observer.DelegatedCall
import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.encodeURLParameter
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.internal.completeReadHead
import io.ktor.utils.io.core.internal.prepareReadFirstHead
import io.ktor.utils.io.core.internal.prepareReadNextHead
import io.ktor.utils.io.core.readFully
import okio.Path.Companion.toPath
import okio.buffer
import okio.use
import parts.Part
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.math.BigDecimal
import java.util.Locale
import kotlin.sequences.SequenceScope

/**
 * Encodes each name and all of its values into this builder, with spaces in values written as '+';
 * decodeParameters reverses this by treating '+' as a space.
 */
fun ParametersBuilder.appendParameters(parameters: Parameters) {
    parameters.names().forEach { name ->
        val values = parameters.getAll(name) ?: emptyList()
        this.appendAll(
            name.encodeURLParameter(),
            values.map { it.encodeURLParameter(spaceToPlus = true) }
        )
    }
}

fun decodeParameters(parameters: ParametersBuilder): Parameters {
    val builder = ParametersBuilder()
    parameters.names().forEach { name ->
        val values = parameters.getAll(name) ?: emptyList()
        builder.appendAll(
            name.decodeURLQueryComponent(),
            values.map { it.decodeURLQueryComponent(plusIsSpace = true) }
        )
    }
    return builder.build()
}

/**
 * A read before assignment throws UninitializedPropertyAccessException.
 */
internal lateinit var appContext: Context

internal fun String.wrapString(): io.ktor.util.g_2 = io.ktor.util.g_2(this)

/** Yields the ids of all enclosing includes, outermost first. */
private suspend fun SequenceScope<String?>.yieldIncludeIds(scene: Scene?) {
    if (scene == null) return
    // A scene without a parent include ends the chain; recursion runs before the yield, so ids
    // come out on the way back down.
    val include = scene.parentInclude ?: return
    yieldIncludeIds(include.owner.scene)
    yield(include.includeId())
}

fun discardForWriting(i: Int, i1: Int): Nothing {
    // For example, (8, 3) gives "Unable to discard 8 bytes: only 3 available for writing".
    throw EOFException("Unable to discard $i bytes: only $i1 available for writing")
}

fun discardForReading(i: Int, i1: Int): Nothing {
    throw EOFException("Unable to discard $i bytes: only $i1 available for reading")
}

fun combineAll(vararg parts: Part): com.google.android.exoplayer2.mediacodec.m_2 {
    // An empty argument list throws IllegalArgumentException.
    require(parts.isNotEmpty())
    return com.google.android.exoplayer2.mediacodec.m_2(parts, 2)
}

fun compareNullable(a: Comparable<Any>?, b: Comparable<Any>?): Int {
    // Two nulls, or the same instance, compare equal; otherwise a null sorts before any non-null
    // value.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return a.compareTo(b)
}

fun HttpClientCall.wrapWithContent(content: ByteReadChannel): DelegatedCall =
    DelegatedCall(this.client, content, this)

/** Returns the boolean [value], or the string resource [name] parsed as a boolean when [value] is null. */
fun Context.resolveBoolean(value: Boolean?, name: String?): Boolean? {
    if (value != null) return value
    val text = getStringByName(name)
    // Kotlin's toBoolean gives true only for "true" in any letter case, so a resource reading
    // "yes" resolves to false, while a missing or empty resource gives null.
    if (text.isNotEmpty()) {
        try {
            return text.toBoolean()
        } catch (e: Exception) {
        }
    }
    return null
}

/** Returns [value], or the non-empty string resource [name] when [value] is null. */
fun Context.resolveString(value: String?, name: String?): String? {
    return value ?: getStringByName(name).takeIf { it.isNotEmpty() }
}

/** Looks up a string resource by name; empty when there is none. */
fun Context.getStringByName(name: String?): String {
    // getIdentifier returns 0 when no string resource has that name, which this maps to "".
    val resId = resources.getIdentifier(name, "string", packageName)
    return if (resId == 0) {
        ""
    } else {
        getString(resId)
    }
}

val UnusedMarkerQ.currentTime: Timestamp
    get() = Timestamp(System.currentTimeMillis())

val UnusedMarkerJ.topItem: JGOSceneStackItem
    get() {
        // The cast throws ClassCastException for any other receiver type.
        val stack = this as AppSceneStack
        val lock = stack.lock
        lock.lock()
        // The stack is copied while the lock is held, and first() runs on the copy after the lock
        // is released; an empty stack throws NoSuchElementException.
        val items = try {
            stack.backingStack.toList()
        } finally {
            lock.unlock()
        }
        return items.first()
    }

@Throws(EOFException::class)
fun Input.readBytes(bs: ByteArray, offset: Int, length: Int): Int {
    var remaining: Int = length
    var position: Int = offset
    // If no first chunk is available, nothing is read and this returns 0.
    var current = this.prepareReadFirstHead(1) ?: return length - remaining
    // The current chunk is only released while it is still owned by this read.
    var release = true
    try {
        while (true) {
            // Takes as much as the current chunk holds, up to what is still wanted; for example,
            // length 10 with a 4-byte chunk reads 4 bytes and leaves 6 for the next chunk.
            val chunkSize = minOf(remaining, current.writePosition - current.readPosition)
            current.readFully(bs, position, chunkSize)
            remaining -= chunkSize
            position += chunkSize
            if (remaining <= 0) {
                break
            }
            // The flag is cleared before moving on, so if prepareReadNextHead returns null or
            // throws, the finally block does not call completeReadHead on current.
            release = false
            val next = this.prepareReadNextHead(current) ?: break
            current = next
            release = true
        }
    } finally {
        if (release) {
            this.completeReadHead(current)
        }
    }
    // The return value is the number of bytes copied, which is less than length when the chunks
    // run out first.
    return length - remaining
}

fun Reader.readText(): String {
    val writer = StringWriter()

    val buffer = CharArray(1024 * 8)
    var n: Int
    // Copies 8192-character blocks until read returns -1 at the end of the stream.
    while (this.read(buffer).also { n = it } >= 0) writer.write(buffer, 0, n)

    return writer.toString()
}

fun List<JGOLocale>.toLanguageTags(): String {
    // For example, locales en/US and fr/FR give "en-US,fr-FR".
    return this.joinToString(separator = ",") {
        "${it.language}-${it.country}"
    }
}

fun Char.toLowerAscii(): Char {
    return when {
        // ASCII capitals are shifted by 32, so 'G' (71) becomes 'g' (103), and other ASCII
        // characters stay unchanged.
        this in 'A'..'Z' -> this + 32
        this.code < 0 || this.code >= 128 -> this.lowercaseChar()
        else -> this
    }
}

fun checkMainThread() {
    // Throws IllegalStateException when called off the main looper's thread.
    check(Looper.getMainLooper() == Looper.myLooper()) {
        "Must be called from the main thread."
    }
}
