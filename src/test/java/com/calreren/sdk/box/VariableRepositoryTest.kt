/*
 * Checks the variable repository built over a MemoryDatabase; every repository() call makes a new
 * repository on the same database, so a second one stands in for a restart. The tests cover
 * reading back an environment variable, persistence through loadVariablesFromDisk, lookup by the
 * key of a variable's source, instance variables shadowing stored ones, rejected duplicate and
 * blank names, and coercion by the declared type.
 */
package com.calreren.sdk.box

import com.calreren.sdk.MemoryDatabase
import com.calreren.sdk.QuietLogger
import com.calreren.sdk.memoryRepository
import com.calreren.sdk.monitor.BooleanType
import com.calreren.sdk.monitor.CurrencyType
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.NumberType
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.util.CurrencyCode
import com.calreren.sdk.util.Money
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VariableRepositoryTest {
    private val logger = QuietLogger
    private val database = MemoryDatabase()

    /**
     * The database is shared by every repository a test makes, which is what lets a later one read
     * what an earlier one stored.
     */
    private fun repository() = memoryRepository(database, logger)

    @Test fun anEnvironmentVariableIsSetAndReadBackThroughTheRepository() {
        val repository = repository()
        val score = repository.createInstanceVariable("score", NumberType, 1)

        // The string "12.0" is coerced by NumberType to the integer 12.
        score.setValue("12.0", true, true)

        val read = repository.getVariable("score")!!
        assertSame(score, read)
        assertEquals(12, read.value)
        // lastUpdated must lie within a minute of the current time.
        assertEquals(System.currentTimeMillis().toDouble(), read.lastUpdated.toDouble(), 60_000.0)
    }

    @Test fun aPersistentVariableIsReadBackFromTheStoreAfterARestart() {
        repository().createVariable("greeting", StringType, "hello", false).setValue("bye", true, false)

        val restarted = repository()
        // A fresh repository knows nothing of stored variables until loadVariablesFromDisk runs.
        assertNull(restarted.getVariable("greeting"))
        restarted.loadVariablesFromDisk()

        val greeting = restarted.getVariable("greeting")!!
        assertEquals("bye", greeting.value)
        // A variable loaded back comes with source ENV and its declared type.
        assertEquals(JGOVariableSource.ENV, greeting.source)
        assertEquals(StringType, greeting.type)
    }

    @Test fun aVariableIsFoundUnderTheKeyOfItsSourceAndInstanceVariablesShadowStoredOnes() {
        val repository = repository()
        repository.createPersistentVariable("points", JGOVariableSource.SERVER, NumberType,
            VariableName.makeVariable("points", JGOVariableSource.SERVER), null, 5, false)
        // A SERVER variable is not found under the plain name, yet getValue still returns its 5.
        assertNull(repository.getVariable("points"))
        assertEquals(5, repository.getValue("points"))

        val stored = repository.createVariable("mode", StringType, "stored", false)
        val instance = repository.createInstanceVariable("mode", StringType, "live")
        // The instance variable shadows the stored one of the same name, which keeps its own
        // value.
        assertSame(instance, repository.getVariable("mode"))
        assertEquals("stored", stored.value)
        // A second instance variable under a name already taken throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            repository.createInstanceVariable("mode", StringType, "again")
        }
        // A blank name throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { VariableName.envVariable(" ") }
    }

    @Test fun theDeclaredTypeCoercesWhatAVariableReads() {
        val repository = repository()
        val number = repository.createInstanceVariable("n", NumberType, "7.50")
        val flag = repository.createInstanceVariable("f", BooleanType, 0)
        val price = repository.createInstanceVariable("p", CurrencyType, "12.5 USD")
        val text = repository.createInstanceVariable("t", StringType, 3.0)

        // "7.50" reads as 7.5, a double because it is not whole, unlike 12 above.
        assertEquals(7.5, number.value)
        // 0 reads as false and the double 3.0 as the text "3".
        assertEquals(false, flag.value)
        assertEquals(Money(12.5, CurrencyCode.USD), price.value)
        assertEquals("3", text.value)

        number.setValue("not a number", true, true)
        flag.setValue("no", true, true)
        // Text that does not parse as a number reads as null; the string "no" reads as true for
        // BooleanType.
        assertNull(number.value)
        assertEquals(true, flag.value)
    }
}
