package com.calreren.sdk.util

/** The extension of a file name, after its last dot ("scan.PDF" gives "PDF"); null when it has none. */
fun String?.fileExtension(): String? = this?.substringAfterLast('/')?.substringAfterLast('.', "")?.ifEmpty { null }
