package com.calreren.sdk.box

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.android.PersistentCache
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.VariableStore
import com.calreren.sdk.monitor.BooleanType
import com.calreren.sdk.monitor.CurrencyType
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.NumberType
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.persistent.PersistentBackend
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.util.CurrencyCode
import com.calreren.sdk.util.JGOTypeConverter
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
    /** The app's database, in memory. */
    private class MemoryDatabase : AndroidDatabaseProvider {
        val tables = HashMap<String, MutableMap<String, String>>()
        override fun <T> createCache(dbName: String, encode: (T) -> String, decode: (String) -> T) =
            object : PersistentCache<T> {
                val table = tables.getOrPut(dbName) { LinkedHashMap() }
                override fun get(key: String) = table[key]?.let(decode)
                override fun put(key: String, value: T) { table[key] = encode(value) }
                override fun keys() = table.keys.toSet()
                override fun remove(key: String) { table.remove(key) }
            }
    }

    private val logger = object : AppLogger {
        override fun verbose(tag: String, message: () -> Any) {}
        override fun debug(tag: String, e: Throwable?, message: () -> Any) {}
        override fun reportContent(e: Throwable) {}
        override fun warn(tag: String, e: Throwable?, message: () -> Any) {}
        override fun error(tag: String, e: Throwable?, message: () -> Any) {}
    }
    private val unused = object : PersistentBackend {
        override fun get(namespace: PropertyCode, key: String): Any? = null
        override fun setAll(namespace: PropertyCode, values: Map<VariableName, Variable>) {}
    }
    private val database = MemoryDatabase()
    private val store = VariableStore(database)

    private fun repository() = VariableRepository(
        store, unused, { 1_000L }, JGOTypeConverter(DateParser(), logger), logger, ShutdownCoroutineHolder(),
        JGOPropertyManager(App(JGOProperty("amcr", emptyMap()), emptyList(), false)),
    )

    @Test fun anEnvironmentVariableIsSetAndReadBackThroughTheRepository() {
        val repository = repository()
        val score = repository.createInstanceVariable("score", NumberType, 1)

        score.setValue("12.0", true, true)

        val read = repository.getVariable("score")!!
        assertSame(score, read)
        assertEquals(12, read.value)
        assertEquals(System.currentTimeMillis().toDouble(), read.lastUpdated.toDouble(), 60_000.0)
    }

    @Test fun aPersistentVariableIsReadBackFromTheStoreAfterARestart() {
        repository().createVariable("greeting", StringType, "hello", false).setValue("bye", true, false)

        val restarted = repository()
        assertNull(restarted.getVariable("greeting"))
        restarted.loadVariablesFromDisk()

        val greeting = restarted.getVariable("greeting")!!
        assertEquals("bye", greeting.value)
        assertEquals(JGOVariableSource.ENV, greeting.source)
        assertEquals(StringType, greeting.type)
    }

    @Test fun aVariableIsFoundUnderTheKeyOfItsSourceAndInstanceVariablesShadowStoredOnes() {
        val repository = repository()
        repository.createPersistentVariable("points", JGOVariableSource.SERVER, NumberType,
            VariableName.makeVariable("points", JGOVariableSource.SERVER), null, 5, false)
        assertNull(repository.getVariable("points"))
        assertEquals(5, repository.getValue("points"))

        val stored = repository.createVariable("mode", StringType, "stored", false)
        val instance = repository.createInstanceVariable("mode", StringType, "live")
        assertSame(instance, repository.getVariable("mode"))
        assertEquals("stored", stored.value)
        assertThrows(IllegalStateException::class.java) {
            repository.createInstanceVariable("mode", StringType, "again")
        }
        assertThrows(IllegalArgumentException::class.java) { VariableName.envVariable(" ") }
    }

    @Test fun theDeclaredTypeCoercesWhatAVariableReads() {
        val repository = repository()
        val number = repository.createInstanceVariable("n", NumberType, "7.50")
        val flag = repository.createInstanceVariable("f", BooleanType, 0)
        val price = repository.createInstanceVariable("p", CurrencyType, "12.5 USD")
        val text = repository.createInstanceVariable("t", StringType, 3.0)

        assertEquals(7.5, number.value)
        assertEquals(false, flag.value)
        assertEquals(Money(12.5, CurrencyCode.USD), price.value)
        assertEquals("3", text.value)

        number.setValue("not a number", true, true)
        flag.setValue("no", true, true)
        assertNull(number.value)
        assertEquals(true, flag.value)
    }
}
