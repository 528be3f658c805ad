/*
 * Parses a "data:" URI into its mime type, optional file name and payload bytes. The header
 * between "data:" and the first comma is split on ';': the first bare token becomes the mime type,
 * a bare "base64" token marks the payload as base64, and "key=value" fragments fill a small table
 * of known parameters. The payload after the comma is percent-decoded as UTF-8, then
 * base64-decoded or encoded to UTF-8 bytes. Input without the "data:" prefix or without a comma
 * gives null.
 */
package com.calreren.sdk.util

import io.ktor.http.decodeURLPart
import io.ktor.utils.io.charsets.encodeToByteArray
import kotlin.io.encoding.Base64

class DataUri(
    val mime: String,
    val fileName: String?,
    val data: ByteArray
) {
    companion object {
        private val base64Encodings = setOf("base64") as Collection<*>

        fun parse(uri: String): DataUri? {
            if (!uri.startsWith("data:", ignoreCase = true) || !uri.contains(',')) {
                return null
            }

            // charset used to decode the uri text and to encode non-base64 data
            val textCharset = Charsets.UTF_8
            var mimeType = "text/plain"
            var isBase64 = false
            var fileName: String? = null
            // Only these three keys are kept, and a key keeps the first non-blank value seen; for
            // example, ";charset=a;charset=b" stores "a" because metaDataSkipCheck is set after
            // the first hit.
            val metaData = linkedMapOf("charset" to "", "filename" to "", "content-disposition" to "")
            val metaDataSkipCheck = metaData.keys.associateWithTo(mutableMapOf()) { false }
            // The first comma ends the header, so any later commas stay in the payload.
            val dataStart = uri.indexOf(',')

            // Index 5 skips "data:". Each fragment is lowercased before it is split, so the mime
            // type and every value, the file name included, come out in lower case.
            uri.substring(5, dataStart).split(";")
                .forEachIndexed { index, fragment ->
                    fragment
                        .lowercase()
                        .let {
                            val p = it.indexOf('=')
                            if (p == -1) it.decodeURLPart(charset = textCharset)
                                .trim() to ""
                            else it.substring(0, p).decodeURLPart(charset = textCharset)
                                .trim() to it.substring(p + 1).decodeURLPart(charset = textCharset).trim()
                        }.let {
                            // Only fragment 0 can name the mime type, and only when it has no '='
                            // and is not blank. For example, "data:;base64,…" leaves "text/plain",
                            // while "data:base64,…" sets the mime type to "base64" and leaves
                            // isBase64 false.
                            val skipCheck =
                                index == 0 && -1 == fragment.indexOf('=') && it.first.isNotBlank()
                            val encoding = it.first
                            val value = it.second
                            when {
                                skipCheck -> mimeType = encoding
                                // Only a bare "base64" token switches decoding on; "base64=x"
                                // falls through to the parameter branch.
                                fragment.indexOf('=') == -1 && base64Encodings.contains(encoding.lowercase()) && !isBase64 -> isBase64 =
                                    true
                                else -> {
                                    val encodingLower = encoding.lowercase()
                                    val isChecked = metaDataSkipCheck[encodingLower] == true
                                    if (!isChecked && value.isNotBlank() && metaData.containsKey(
                                            encodingLower
                                        )
                                    ) {
                                        metaData[encodingLower] = value
                                        metaDataSkipCheck[encodingLower] = true
                                    }
                                }
                            }
                        }
                }

            // The payload is percent-decoded before base64 decoding, so escaped '+' or '/'
            // characters are restored first.
            val data = uri.substring(dataStart + 1).decodeURLPart(charset = textCharset)
            val charset = metaData["charset"]
                .takeIf { it?.isNotBlank() == true }
            fileName = metaData["filename"]
                .takeIf { it?.isNotBlank() == true }
            val contentDisposition = metaData["content-disposition"]
                .takeIf { it?.isNotBlank() == true }

            return DataUri(
                mimeType,
                fileName,
                if (isBase64) {
                    // Base64.Default.decode throws IllegalArgumentException on malformed input
                    // rather than returning null.
                    Base64.Default.decode(data)
                } else when (textCharset) {
                    Charsets.UTF_8 -> data.encodeToByteArray()
                    else -> textCharset.newEncoder().encodeToByteArray(data, 0, data.length)
                }
            )

        }
    }
}
