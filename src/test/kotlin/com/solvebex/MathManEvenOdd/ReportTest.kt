/*
 * Checks the report screen against rounds written straight into the database. The `save` helper
 * stores one round per game id, and `ReportActivity` is then opened and its table read back as
 * date, time, score and level text. The first tab lists only game "1" rounds, in the order they
 * were saved. Switching tabs removes the old rows no earlier than 500 ms after the click. An empty
 * tab shows Play, which opens the basic game at level "1" and finishes the report screen.
 */
package com.solvebex.MathManEvenOdd

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvebex.MathManEvenOdd.activity.EvenOddBasicGameActivity
import com.solvebex.MathManEvenOdd.activity.ReportActivity
import com.solvebex.MathManEvenOdd.database.EducationGameDatabase
import com.solvebex.MathManEvenOdd.model.ReportData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @Before
    fun setUp() = resetAppStatics()

    /**
     * Builds a `ReportData` and stores it through a fresh database helper on the application
     * context. The last argument is the game id that the tabs filter on.
     */
    private fun save(date: String, time: String, score: String, level: String, game: String) =
        EducationGameDatabase(RuntimeEnvironment.getApplication()).addReportData(ReportData().apply {
            report_date = date; time_taken = time; this.score = score; this.level = level; game_id = game
        })

    /**
     * Reads each child of `parentReportTable` as one row of four texts. The game id is not shown,
     * so rows are compared without it, and `!!` fails the test if a row lacks one of the four ids.
     */
    private fun ReportActivity.rows(): List<List<String>> {
        val table = findViewById<LinearLayout>(R.id.parentReportTable)!!
        return (0 until table.childCount).map { i ->
            listOf(R.id.tvReportDate, R.id.tvReporttime, R.id.tvReportScore, R.id.tvReportLevel)
                .map { table.getChildAt(i).findViewById<TextView>(it)!!.text.toString() }
        }
    }

    /**
     * Only `VISIBLE` counts as shown; `INVISIBLE` and `GONE` both read as hidden.
     */
    private fun ReportActivity.playVisible() = findViewById<View>(R.id.tvPlayButton)!!.visibility == View.VISIBLE

    /** Job 10 (and getAllReports: games kept apart, saving order): tabs list their game's rounds; Play on an empty tab. */
    @Test
    fun tabsListEachGamesRoundsAndEmptyTabOffersPlay() {
        // The games are saved as 1, 2, 1, so the first tab must skip the middle round and keep
        // dates 01 then 03.
        save("01.02.24", "40", "5", "1", "1")
        save("02.02.24", "55", "3", "2", "2")
        save("03.02.24", "30", "9", "2", "1")
        val reports = launch(ReportActivity::class.java)
        assertEquals(listOf(listOf("01.02.24", "40", "5", "1"), listOf("03.02.24", "30", "9", "2")), reports.rows())
        assertTrue(!reports.playVisible())

        // Taken before the click, so `clearedAfter` measures from the click to the first row
        // removal.
        val clicked = SystemClock.uptimeMillis()
        var clearedAfter = -1L // when the old rows go, i.e. when the tab's bounce has ended
        reports.findViewById<LinearLayout>(R.id.parentReportTable)!!.setOnHierarchyChangeListener(
            object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) {}
                override fun onChildViewRemoved(parent: View?, child: View?) {
                    // Only the first removal is recorded; removing the remaining rows does not
                    // overwrite it.
                    if (clearedAfter < 0) clearedAfter = SystemClock.uptimeMillis() - clicked
                }
            })
        reports.findViewById<View>(R.id.tvGame2Report)!!.performClick()
        idle()
        // If no row was ever removed, `clearedAfter` stays -1, and this check fails as well.
        assertTrue(clearedAfter >= 500)
        assertEquals(listOf(listOf("02.02.24", "55", "3", "2")), reports.rows())

        // No round was saved for game 3.
        reports.findViewById<View>(R.id.tvGame3Report)!!.performClick()
        idle()
        assertEquals(emptyList<List<String>>(), reports.rows())
        assertTrue(reports.playVisible())
        reports.findViewById<View>(R.id.tvPlayButton)!!.performClick()
        val next = shadowOf(reports).nextStartedActivity
        assertEquals(EvenOddBasicGameActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("level"))
        assertTrue(reports.isFinishing)
    }
}
