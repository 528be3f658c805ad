package com.calreren.sdk.util

import java.security.MessageDigest

/** The MD5 hash of this text's UTF-8 bytes, as 32 lowercase hex digits. */
fun String.md5Hex(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it.toInt() and 0xff) }
