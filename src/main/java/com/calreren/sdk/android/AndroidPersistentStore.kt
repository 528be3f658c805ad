/*
 * Backs every named cache with one table of text keys and text values in a single SQLite file.
 * Each table is created on demand by createCache, and every get, put, keys and remove call queries
 * the database directly, with no copy held in memory.
 */
package com.calreren.sdk.android

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's database (AndroidDatabaseProvider on the device): one SQLite file with a key-value table
 * for each named cache; values are the strings the cache encodes.
 */
class AndroidPersistentStore(context: Context, name: String = "calreren.db") : AndroidDatabaseProvider {
    /**
     * Version 1 with empty onCreate and onUpgrade: no schema belongs to the helper, because each
     * cache creates its own table.
     */
    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {}
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    override fun <T> createCache(dbName: String, encode: (T) -> String, decode: (String) -> T): PersistentCache<T> {
        // Quotes the name as an SQL identifier and doubles any inner quote, so names with spaces
        // or quotes still name one table; my"cache becomes "my""cache".
        val table = "\"" + dbName.replace("\"", "\"\"") + "\""
        // Runs on every createCache call; IF NOT EXISTS keeps the rows of a table that already
        // exists.
        helper.writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS $table (key TEXT PRIMARY KEY, value TEXT NOT NULL)")
        return object : PersistentCache<T> {
            override fun get(key: String): T? =
                helper.readableDatabase.rawQuery("SELECT value FROM $table WHERE key = ?", arrayOf(key)).use {
                    // The key is the primary key, so at most one row matches; no row gives null
                    // without calling decode.
                    if (it.moveToFirst()) decode(it.getString(0)) else null
                }

            override fun put(key: String, value: T) {
                val row = ContentValues().apply { put("key", key); put("value", encode(value)) }
                // CONFLICT_REPLACE makes put an upsert: a second put for the same key replaces the
                // row.
                helper.writableDatabase.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE)
            }

            override fun keys(): Set<String> =
                helper.readableDatabase.rawQuery("SELECT key FROM $table", null).use {
                    // The cursor starts before the first row, so moveToNext visits every key.
                    buildSet { while (it.moveToNext()) add(it.getString(0)) }
                }

            override fun remove(key: String) {
                helper.writableDatabase.delete(table, "key = ?", arrayOf(key))
            }
        }
    }
}
