/*
 * Holds one report's fields as mutable strings, each starting out empty.
 */
package com.solvebex.MathManEvenOdd.model

class ReportData {
    var report_id: String = ""
    var report_date: String = ""
    var time_taken: String = ""
    var score: String = ""
    var level: String = ""
    var game_id: String = ""
}
