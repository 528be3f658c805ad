package com.calreren.sdk

/**
 * The data a web view box's page can ask for with a getCalrerenData: link
 * (infra/CalrerenDataScriptBuilder); [jsonName] is the name the page gives, in any case.
 */
enum class JGOSDKDataType(val jsonName: String) {
    API_KEY("apikey"),
    DEVICE_TOKEN("devicetoken"),
    LOCATION("location"),
    PLAYER_INFO("playerinfo"),
    SESSION_KEY("sessionkey"),
}
