package com.calreren.sdk.actiondata

/** Scans a QR code with the camera (QR_SCAN). */
interface QrScanner {
    /** The text of the code scanned; null when none was (the user closed the scanner). */
    suspend fun scan(): String?
}
