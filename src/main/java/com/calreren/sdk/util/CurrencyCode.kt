/*
 * Wraps a three-letter uppercase currency code that is checked on construction; equality and
 * hashing use only the code string, so separate instances with the same code compare equal.
 */
package com.calreren.sdk.util

public class CurrencyCode(public val code: String) {
    public companion object {
        public val USD: CurrencyCode = CurrencyCode("USD")

        /**
         * Uppercases the input before constructing, so "eur" gives EUR, but input that is not
         * three characters long still throws from init.
         */
        public fun fromCode(code: String): CurrencyCode {
            // Optimize for the usual case
            if (code == USD.code) {
                return USD
            }

            return CurrencyCode(code.uppercase())
        }
    }

    init {
        if (code.length != 3) {
            throw IllegalArgumentException("Currency codes must be in 3-character ISO 4217")
        }
        if (code != code.uppercase()) {
            throw IllegalArgumentException("Currency codes must be provided in uppercase")
        }
    }

    override fun toString(): String = code

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrencyCode) return false
        if (code != other.code) return false
        return true
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }
}
