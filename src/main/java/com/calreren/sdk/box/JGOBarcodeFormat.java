/*
 * Lists the supported barcode formats. Each constant carries the lowercase, hyphenated string used
 * for it in JSON; for example, CODE_128 maps to "code-128". getJsonValue returns that string,
 * while name() still returns the constant's own name, so the two must not be mixed when reading or
 * writing JSON.
 */
package com.calreren.sdk.box;

public enum JGOBarcodeFormat {
    QR("qr"),
    CODE_39("code-39"),
    CODE_93("code-93"),
    CODE_128("code-128"),
    UPC_A("upc-a"),
    UPC_E("upc-e"),
    ITF("itf"),
    EAN_8("ean-8"),
    EAN_13("ean-13"),
    PDF_417("pdf-417"),
    CODABAR("codabar"),
    DATA_MATRIX("data-matrix"),
    AZTEC("aztec");

    private static final kotlin.enums.EnumEntries<JGOBarcodeFormat> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static final BarcodeFormatCompanion Companion = new BarcodeFormatCompanion();

    private final String jsonValue;

    private JGOBarcodeFormat(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static kotlin.enums.EnumEntries<JGOBarcodeFormat> getEntries() {
        return ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
