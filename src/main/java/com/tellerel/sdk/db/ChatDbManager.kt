/*
 * Stores chat rows in one SQLite table and reads them back as ChatMessageBean objects. It writes
 * one row per insert, deletes all rows, and reads either every row or one page. All reads go
 * through query, and _id order makes insertion order the display order.
 */
package com.tellerel.sdk.db

import android.content.ContentValues
import android.database.Cursor
import com.tellerel.sdk.db.base.BaseManager
import com.tellerel.sdk.db.base.BaseManager.CHAT_TABLE

/**
 * The chat rows, oldest first. Page 0 holds the oldest pageSize rows; the last page may be short.
 */
class ChatDbManager {
    /**
     * Read when the manager is created, so BaseManager.initOpenHelper must have run first.
     */
    private val helper = BaseManager.helper

    /**
     * Returns the number of rows removed.
     */
    fun deleteAll() = helper.writableDatabase.delete(CHAT_TABLE, null, null)

    /**
     * Each call adds a new row; the autoincrement _id fixes its place in the ordering.
     */
    fun insert(bean: ChatMessageBean) {
        val values = ContentValues()
        values.put("userName", bean.userName)
        values.put("userContent", bean.userContent)
        values.put("time", bean.time)
        values.put("type", bean.type)
        values.put("sendState", bean.sendState)
        values.put("imageLocal", bean.imageLocal)
        values.put("imageUrl", bean.imageUrl)
        values.put("userHeadIcon", bean.userHeadIcon)
        helper.writableDatabase.insert(CHAT_TABLE, null, values)
    }

    fun loadAll() = query("SELECT * FROM $CHAT_TABLE ORDER BY _id")

    /** The index of the last (newest) page; 0 when the table is empty. */
    fun getPages(pageSize: Int): Long {
        val count = helper.readableDatabase.compileStatement("SELECT COUNT(*) FROM $CHAT_TABLE").simpleQueryForLong()
        // For example, 25 rows and pageSize 10 give 24 / 10 = 2, so pages 0 to 2; exactly 20 rows
        // give 1.
        return if (count == 0L) 0 else (count - 1) / pageSize
    }

    /**
     * Page 2 with size 10 gives OFFSET 20, so rows 21 to 30 in _id order; past the end the list is
     * empty.
     */
    fun loadPages(page: Int, pageSize: Int) = query(
        "SELECT * FROM $CHAT_TABLE ORDER BY _id LIMIT ? OFFSET ?",
        pageSize.toString(), (page * pageSize).toString()
    )

    private fun query(sql: String, vararg args: String): ArrayList<ChatMessageBean> {
        val list = ArrayList<ChatMessageBean>()
        // use closes the cursor even if reading a row throws.
        helper.readableDatabase.rawQuery(sql, args).use { c ->
            while (c.moveToNext()) {
                val bean = ChatMessageBean()
                bean.userName = c.text("userName")
                bean.userContent = c.text("userContent")
                bean.time = c.text("time")
                bean.type = c.getInt(c.getColumnIndexOrThrow("type"))
                bean.sendState = c.getInt(c.getColumnIndexOrThrow("sendState"))
                bean.imageLocal = c.text("imageLocal")
                bean.imageUrl = c.text("imageUrl")
                bean.userHeadIcon = c.text("userHeadIcon")
                list.add(bean)
            }
        }
        return list
    }

    /**
     * NULL columns read as an empty string, matching ChatMessageBean's defaults.
     */
    private fun Cursor.text(column: String) = getString(getColumnIndexOrThrow(column)) ?: ""
}
