/*
 * Turns a capture action's positional arguments into photo options, then decides from them which
 * image types are accepted and whether the captured image must be recompressed. Missing or
 * malformed arguments fall back to defaults or are clamped rather than failing.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.box.ImageSize
import conversion.asFloatOrNull
import conversion.asStringList
import conversion.asStringOrNull

data class CaptureOptions(
    val mimeTypes: Set<String>,
    val quality: Float,
    val size: ImageSize?,
    val scale: JGOImageCaptureScale,
) {
    companion object {
        fun parseCaptureOptions(params: ActionData, i: Int = 0): CaptureOptions {
            val mimeTypes = params
                .getValueAt(0)
                .asStringList()
                .toSet()
                .let { if ("*/*" in it) emptySet() else it }
            // Missing or non-numeric quality means 1; otherwise it is clamped, so 0.05 becomes 0.1
            // and 1.5 becomes 1.
            val quality = params
                .getValueAt(i + 1)
                .asFloatOrNull()
                ?.coerceIn(0.1f, 1f)
                ?: 1f
            // Only "WxH" with a lowercase x and two integers gives a size: "640x480" gives 640 by
            // 480, while "640X480", "640x" or "1x2x3" give null.
            val maxSize = params
                .getValueAt(i + 2)
                .asStringOrNull()
                ?.takeIf { it.isNotBlank() }
                ?.split("x")
                ?.takeIf { it.size == 2 }
                ?.let {
                    val w = it[0].toIntOrNull()
                    val h = it[1].toIntOrNull()
                    if (w != null && h != null) {
                        ImageSize(w, h)
                    } else {
                        null
                    }
                }
            // Scale names match case-insensitively; unknown or missing names fall back to CONTAIN.
            val scale = params
                .getValueAt(i + 3)
                .asStringOrNull()
                ?.let { str ->
                    JGOImageCaptureScale.values().firstOrNull { it.jsonValue.equals(str, true) }
                }
                ?: JGOImageCaptureScale.CONTAIN

            return CaptureOptions(
                mimeTypes = mimeTypes,
                quality = quality,
                size = maxSize,
                scale = scale,
            )
        }
    }
    fun imageMimeTypes() = mimeTypes.filter { it.startsWith("image/") }.toSet()
    fun shouldCompress(): Boolean {
        // Always compress when JPEG is the only accepted image type; otherwise only when
        // JPEG output is acceptable and a lower quality or a size limit is requested.
        val imageMimeTypes = imageMimeTypes()
        return (imageMimeTypes.size == 1 && imageMimeTypes.first() == "image/jpeg")
            || (
                (mimeTypes.isEmpty()
                    || "*/*" in mimeTypes
                    || "image/*" in mimeTypes
                    || "image/jpeg" in mimeTypes)
                    && (quality < 1 || size != null)
                )
    }

    override fun toString(): String =
        "JGOCaptureOptions(mimeTypes=$mimeTypes, quality=$quality, size=$size, scale=$scale)"
}
