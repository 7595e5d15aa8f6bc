/*
 * Stores each finished round as a row of the report table and reads one game's rows back as
 * ReportData objects. Every column except the autoincrement key is TEXT, so a score such as "5/10"
 * and a time such as "02:00:40" are saved exactly as given. addReportData opens the writable
 * database and getAllReports opens the readable one, and each closes its database again before
 * returning.
 */
package com.solvebex.MathManEvenOdd.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.solvebex.MathManEvenOdd.model.ReportData

/**
 * One table of finished rounds, a row for each ReportData; game_id "1", "2" and "3" are the three
 * games.
 */
class EducationGameDatabase(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "EducationGame.db"
        const val DATABASE_VERSION = 1
        const val TABLE_REPORT = "report"
        const val REPORT_ID = "report_id"
        const val REPORT_DATE = "report_date"
        const val TIME_TAKEN = "time_taken"
        const val SCORE = "score"
        const val LEVEL = "level"
        const val GAME_ID = "game_id"
    }

    /**
     * This is the version-1 schema. AUTOINCREMENT gives each insert a larger report_id than any
     * row before it, and getAllReports sorts by that id.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_REPORT ($REPORT_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$REPORT_DATE TEXT, $TIME_TAKEN TEXT, $SCORE TEXT, $LEVEL TEXT, $GAME_ID TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table with all saved reports and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_REPORT")
        onCreate(db)
    }

    fun addReportData(reportData: ReportData) {
        val values = ContentValues()
        values.put(REPORT_DATE, reportData.report_date)
        values.put(TIME_TAKEN, reportData.time_taken)
        values.put(SCORE, reportData.score)
        values.put(LEVEL, reportData.level)
        values.put(GAME_ID, reportData.game_id)
        // use closes the database after the insert. The row id returned by insert, which is -1 on
        // failure, is discarded.
        writableDatabase.use { it.insert(TABLE_REPORT, null, values) }
    }

    // The game's rows in the order they were saved
    fun getAllReports(game_id: String): ArrayList<ReportData> {
        val list = ArrayList<ReportData>()
        // Filters on game_id as a bound argument and sorts by report_id ascending. A game with no
        // rows yields an empty list.
        readableDatabase.use { db ->
            db.query(TABLE_REPORT, null, "$GAME_ID = ?", arrayOf(game_id), null, null, REPORT_ID)
                .use { cursor ->
                    while (cursor.moveToNext()) {
                        val reportData = ReportData()
                        // Each column is read back by name as a string, report_id included.
                        // getColumnIndexOrThrow throws if a column is absent.
                        reportData.report_id = cursor.getString(cursor.getColumnIndexOrThrow(REPORT_ID))
                        reportData.report_date = cursor.getString(cursor.getColumnIndexOrThrow(REPORT_DATE))
                        reportData.time_taken = cursor.getString(cursor.getColumnIndexOrThrow(TIME_TAKEN))
                        reportData.score = cursor.getString(cursor.getColumnIndexOrThrow(SCORE))
                        reportData.level = cursor.getString(cursor.getColumnIndexOrThrow(LEVEL))
                        reportData.game_id = cursor.getString(cursor.getColumnIndexOrThrow(GAME_ID))
                        list.add(reportData)
                    }
                }
        }
        return list
    }
}
