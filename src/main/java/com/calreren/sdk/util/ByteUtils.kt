package com.calreren.sdk.util

/** Bytes as the app writes them (beacon namespaces and instances): hex, two digits a byte. */
object ByteUtils {
    /** The bytes [hex] spells; null when it is not an even run of hex digits. */
    fun decode(hex: String): ByteArray? =
        if (hex.length % 2 == 0 && hex.all { Character.digit(it, 16) >= 0 }) {
            ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
        } else {
            null
        }
}

fun ByteArray.toHexString(): String = joinToString("") { it.toUByte().toHex() }
