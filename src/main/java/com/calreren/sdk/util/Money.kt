/*
 * Pairs an amount with a currency code. Arithmetic returns a new Money in the same currency,
 * computed in Double, so the original Number type of the amount is not kept.
 */
package com.calreren.sdk.util

/**
 * An amount of money in a [currency], supporting the operations of [JGONumberOperations].
 */
public class Money(public val amount: Number, public val currency: CurrencyCode) : JGONumberOperations {
    override fun plus(n: Double): JGONumberOperations = Money(amount.toDouble() + n, currency)

    override fun negate(): JGONumberOperations = Money(-amount.toDouble(), currency)

    override fun minus(n: Double): JGONumberOperations = Money(amount.toDouble() - n, currency)

    override fun toNumber(): Number = amount

    override fun times(n: Double): JGONumberOperations = Money(amount.toDouble() * n, currency)

    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is Money) {
            false
        } else {
            // Amounts compare as doubles, so an Int 5 and a Double 5.0 in the same currency are
            // equal.
            other.currency == this.currency && other.amount.toDouble() == this.amount.toDouble()
        }
    }

    override fun hashCode(): Int {
        // Hashed as a double to agree with equals; adding 0.0 turns -0.0 into 0.0.
        return 31 * (amount.toDouble() + 0.0).hashCode() + currency.hashCode()
    }

    override fun toString(): String {
        return "$amount $currency"
    }
    public companion object {

        /**
         * Group 1 takes an optional minus sign followed by digits or dots, and group 2 takes three
         * uppercase letters after one whitespace character; for example, "-12.50 USD".
         */
        public val AMOUNT_PATTERN: Regex = Regex("(-?[\\\\.\\d]+)\\s([A-Z]{3})")
    }
}
