package com.calreren.sdk.integration

/** The status of a partner connection as the content reads it ([contentValue]: the name in lower case). */
enum class JGOAsyncConnectionStatus {
    SCANNING,
    CONNECTING,
    CONNECTED,
    WALKAWAY,
    DISCONNECTING,
    INACTIVE,
    CONNECT_FAILED,
    DISCONNECT_FAILED,
    DISCONNECTED,
    SCAN_TIMEOUT;

    val contentValue: String get() = name.lowercase()
}
