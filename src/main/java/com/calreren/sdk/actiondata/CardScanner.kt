package com.calreren.sdk.actiondata

/** Reads a card with the camera (CARD_SCAN). */
interface CardScanner {
    /** The first text read on the card that [pattern] matches; null when none was (the user closed the scanner). */
    suspend fun scan(pattern: Regex): String?
}
