package com.bravidor.almacen.Database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local SQLite database: one table per Database enum, named by its table entry, with a
 * text column for each other entry.
 */
class DBManager(context: Context) : SQLiteOpenHelper(context, "almacen.db", null, 1) {

    private val tables: List<List<String>> = listOf(
        ClientesEnum.values().map { it.value },
        DocumentosEnum.values().map { it.value },
        EntregasEnum.values().map { it.value },
        EventosEnum.values().map { it.value },
        PartidasEnum.values().map { it.value }
    )

    override fun onCreate(db: SQLiteDatabase) {
        // The first value of each enum is its table name.
        for (table in tables) {
            db.execSQL("CREATE TABLE ${table[0]} (${table.drop(1).joinToString { "$it TEXT" }})")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Deletes every row of every table; the tables stay.
     */
    fun clearDB() {
        val db = writableDatabase
        for (table in tables) {
            db.delete(table[0], null, null)
        }
    }
}
