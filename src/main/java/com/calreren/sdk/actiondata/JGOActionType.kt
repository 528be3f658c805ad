package com.calreren.sdk.actiondata

/**
 * The kinds of actions. Item 0 of an action in the content names its kind: [jsonName] ("NAV" and
 * "TRAY" are the names the actions print), or the constant's own name.
 */
enum class JGOActionType(val jsonName: String) {
    REPLACE_ROOT_SCENE("NAV"),
    REPLACE_INCLUDE("REPLACE_INCLUDE"),
    REPLACE_PARENT_SCENE("REPLACE_PARENT_SCENE"),
    TOGGLE_TRAY("TRAY"),
    INVOKE("INVOKE"),
    SET_VARIABLE("SET_VARIABLE"),
    SET_LAYER_PROPERTY("SET_LAYER_PROPERTY"),
    ANIMATE("ANIMATE"),
    EXPANDO("EXPANDO"),
    LIST_PICKER("LIST_PICKER"),
    DATE_PICKER("DATE_PICKER"),
    ADD_TO_CALENDAR("ADD_TO_CALENDAR"),
    EXTERNAL_DIALER("EXTERNAL_DIALER"),
    EXTERNAL_URL("EXTERNAL_URL"),
    OPEN_APP("OPEN_APP"),
    OPEN_SETTINGS("OPEN_SETTINGS"),
    PROMPT_FOR_SERVICES("PROMPT_FOR_SERVICES"),
    QR_SCAN("QR_SCAN"),
    CARD_SCAN("CARD_SCAN"),
    PLAY_AUDIO("PLAY_AUDIO"),
    PLAY_VIDEO("PLAY_VIDEO"),
    MAXIMIZE_BRIGHTNESS("MAXIMIZE_BRIGHTNESS"),
    SHARE("SHARE"),
    FACEBOOK_CONNECT("FACEBOOK_CONNECT"),
    CHANGE_PROPERTY("CHANGE_PROPERTY"),
    LOGOUT("LOGOUT"),
    SCAN_FOR_BEACON("SCAN_FOR_BEACON"),
    SCAN_FOR_BEACONS("SCAN_FOR_BEACONS"),
    SUBMIT_FORM("SUBMIT_FORM"),
    SPAN_UPLOAD("SPAN_UPLOAD"),
    MTS_DISCONNECT("MTS_DISCONNECT"),
    OSS_LICENSES("OSS_LICENSES");

    companion object {
        /** The kind named [name] (either spelling, any case); null for a name no kind has. */
        fun fromJsonName(name: String?): JGOActionType? =
            entries.firstOrNull { it.jsonName.equals(name, ignoreCase = true) || it.name.equals(name, ignoreCase = true) }
    }
}
