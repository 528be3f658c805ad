/*
 * Lists three number format styles: currency, separated and accounting.
 */
package com.calreren.sdk.jslite

enum class NumberFormatType {
    CURRENCY,
    SEPARATED,
    ACCOUNTING;

    companion object
}
