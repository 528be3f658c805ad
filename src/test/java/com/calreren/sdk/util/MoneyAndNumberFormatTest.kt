/*
 * Tests Money's arithmetic and equality, CurrencyCode's checks, the defaults of
 * JGONumberFormatOptions with the name lookup of its rounding modes, and JGODistanceUnit's choice
 * of unit for a locale.
 */
package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class MoneyAndNumberFormatTest {
    private val usd = CurrencyCode.USD

    @Test fun moneyArithmeticKeepsTheCurrency() {
        val ten = Money(10, usd)
        assertEquals(Money(12.5, usd), ten.plus(2.5))
        assertEquals(Money(7.5, usd), ten.minus(2.5))
        assertEquals(Money(25, usd), ten.times(2.5))
        assertEquals(Money(-10.0, usd), ten.negate())
        // An Int and a Double amount of equal value compare equal and hash alike, so the set holds
        // one element.
        assertEquals(Money(10.0, usd), ten)
        assertEquals(1, hashSetOf(ten, Money(10.0, usd)).size)
        // The same amount in another currency is not equal.
        assertNotEquals(Money(10, CurrencyCode("EUR")), ten)
        assertEquals("10 USD", ten.toString())
    }

    @Test fun currencyCodesAreThreeUppercaseLetters() {
        assertSame(CurrencyCode.USD, CurrencyCode.fromCode("USD"))
        // fromCode uppercases its input and returns the shared USD instance for "USD"; the
        // constructor does not uppercase and so rejects lowercase, and four letters fail either
        // way.
        assertEquals("EUR", CurrencyCode.fromCode("eur").code)
        assertThrows(IllegalArgumentException::class.java) { CurrencyCode("eur") }
        assertThrows(IllegalArgumentException::class.java) { CurrencyCode.fromCode("EURO") }
    }

    @Test fun numberFormatOptionsDefaultsAndRoundingNames() {
        val options = JGONumberFormatOptions(1.5, CurrencyStyle(JGONumberFormatOptions.defaultCurrencySign, usd),
            JGOLocale("en", "US"))
        // Options not given stay null rather than taking a default.
        assertEquals(null, options.minimumFractionDigits)
        assertEquals(JGONumberFormatOptions.RoundingMode.HALF_EXPAND, options.roundingMode)
        assertEquals(JGONumberFormatOptions.CurrencySign.STANDARD, JGONumberFormatOptions.defaultCurrencySign)
        assertEquals(JGOUnitDisplay.SHORT, JGONumberFormatOptions.defaultUnitDisplay)
        // The index holds seven modes and its lookup ignores case, so "HALFEVEN" and "trunc" both
        // resolve.
        val index = JGONumberFormatOptions.RoundingMode.JS_NAME_INDEX.byJsName
        assertEquals(7, index.size)
        assertEquals(JGONumberFormatOptions.RoundingMode.HALF_EVEN, index["HALFEVEN"])
        assertEquals(JGONumberFormatOptions.RoundingMode.TRUNC, index["trunc"])
    }

    @Test fun distanceUnitFollowsTheCountry() {
        // A US locale keeps miles; a French one turns them into kilometers.
        assertEquals(JGODistanceUnit.MILE, JGODistanceUnit.MILE.toLocaleSystem(JGOLocale("en", "US")))
        assertEquals(JGODistanceUnit.KILOMETER, JGODistanceUnit.MILE.toLocaleSystem(JGOLocale("fr", "FR")))
    }
}
