package com.calreren.sdk.box

/** JGOBarcodeFormat's companion: the format a JSON name ("qr", "code-128") stands for. */
class BarcodeFormatCompanion {
    /** The format named [jsonValue]; null for no or an unknown name. */
    fun fromJsonValue(jsonValue: String?): JGOBarcodeFormat? = JGOBarcodeFormat.values().firstOrNull { it.jsonValue == jsonValue }
}
