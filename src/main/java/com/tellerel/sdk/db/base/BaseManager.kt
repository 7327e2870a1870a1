package com.tellerel.sdk.db.base

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Holds the one open helper of the chat database; initOpenHelper must run (in the Application)
 * before any manager is used.
 */
object BaseManager {
    const val CHAT_TABLE = "chat_message"
    lateinit var helper: SQLiteOpenHelper

    fun initOpenHelper(context: Context) {
        helper = object : SQLiteOpenHelper(context, "kyzh_chat.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE $CHAT_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, " +
                            "userContent TEXT, time TEXT, type INTEGER, sendState INTEGER, imageLocal TEXT, " +
                            "imageUrl TEXT, userHeadIcon TEXT)"
                )
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
    }
}
