package com.calreren.sdk.persistent

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.android.PersistentCache
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

fun AndroidDatabaseProvider.createStringCache(dbName: String): PersistentCache<String> =
    createCache(dbName, { value: String -> value }, { text: String -> text })

fun AndroidDatabaseProvider.createLongCache(dbName: String): PersistentCache<Long> =
    createCache(dbName, { value: Long -> value.toString() }, { text: String -> text.toLong() })

/** Values are stored as their JSON. */
fun <T> AndroidDatabaseProvider.createSerializedCache(dbName: String, serializer: KSerializer<T>): PersistentCache<T> =
    createCache(dbName, { value: T -> Json.encodeToString(serializer, value) }, { text: String -> Json.decodeFromString(serializer, text) })

/** A table of the values [toValue] writes and [fromValue] reads; both are given the table's name first. */
fun <T> AndroidDatabaseProvider.createKeyValueStore(modelId: String, toValue: (String, T) -> String, fromValue: (String, String) -> T): PersistentCache<T> =
    createCache(modelId, { value: T -> toValue(modelId, value) }, { text: String -> fromValue(modelId, text) })

/** A table of numbers (the scene database's times). */
fun createValueModelDatabase(databaseProvider: AndroidDatabaseProvider, dbName: String): PersistentCache<Long> =
    databaseProvider.createLongCache(dbName)

/** The table [name] of [databaseProvider], whose values are stored as their JSON (the reports store). */
fun <T> keyValueStore(databaseProvider: AndroidDatabaseProvider, name: String, serializer: KSerializer<T>): PersistentCache<T> =
    databaseProvider.createSerializedCache(name, serializer)
