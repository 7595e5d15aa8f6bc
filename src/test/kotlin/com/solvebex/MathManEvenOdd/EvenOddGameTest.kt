/*
 * Robolectric tests of the stepping-stone parity game (game 2). Six stones show sorted numbers and
 * an instruction names a parity; the player jumps on stones, then on the end, then presses Done.
 * The helpers read the stones and the instruction from the views, relaunch until a question suits
 * the test, and run looper time between clicks. The tests check which paths score, the prompts for
 * an early end or Done, the tenth question's report and result dialog, and each level's number
 * range.
 */
package com.solvebex.MathManEvenOdd

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solvebex.MathManEvenOdd.activity.EvenOddGameActivity
import com.solvebex.MathManEvenOdd.database.EducationGameDatabase
import com.solvebex.MathManEvenOdd.utility.SharedPref
import com.solvebex.MathManEvenOdd.utility.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class EvenOddGameTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stoneIds = listOf(
        R.id.tv_target_1, R.id.tv_target_2, R.id.tv_target_3,
        R.id.tv_target_4, R.id.tv_target_5, R.id.tv_target_6
    )

    @Before
    fun setUp() {
        resetAppStatics()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // The flag is set so that the first-launch prompt does not appear.
        SharedPref.setIntValue(app, SharedPref.GAME2_FIRST, 1)
    }

    private fun stones(a: EvenOddGameActivity) = stoneIds.map { a.findViewById<TextView>(it)!! }
    private fun values(a: EvenOddGameActivity) = stones(a).map { it.text.toString().toInt() }

    /** The stones of the parity the instruction asks for, left to right. */
    private fun asked(a: EvenOddGameActivity): List<TextView> {
        val even = a.findViewById<TextView>(R.id.tvTimerEvenOddGame)!!.text == "Jump on even Numbers"
        // filter keeps the stones' left-to-right order, which a right path must follow.
        return stones(a).filter { (it.text.toString().toInt() % 2 == 0) == even }
    }

    /** A level-1 question with 2..5 stones of the asked parity, so a wrong path and a stone of the other parity exist. */
    private fun question(level: String = "1"): EvenOddGameActivity {
        while (true) {
            val a = launch(EvenOddGameActivity::class.java, level)
            // At least 2 asked stones means drop(1) still leaves a stone to jump on and reversed()
            // really changes the order. At most 5 means one stone of the other parity is left for
            // the detour.
            if (asked(a).size in 2..5) return a
        }
    }

    /**
     * Each click is followed by 1.9 s of looper time so that the jump's delayed work runs before
     * the next click.
     */
    private fun jump(v: View) { v.performClick(); idle(1900) }
    private fun intOf(key: String) = SharedPref.getIntValue(app, key, 0)
    private fun dialogText(id: Int) = latestDialogView().findViewById<TextView>(id)!!.text.toString()

    /** Jumps on [path], then the end, then presses Done. */
    private fun play(a: EvenOddGameActivity, path: List<View>) {
        path.forEach { jump(it) }
        jump(a.findViewById(R.id.iv_end)!!)
        a.findViewById<View>(R.id.tvDoneEvenOddGame)!!.performClick()
    }

    @Test
    fun rightPathThroughEndAndDoneScoresAndMovesToNextQuestion() {
        val a = question()
        val shown = values(a)
        // Comparing the values with their sorted, de-duplicated copy fails on any repeated or
        // out-of-order value.
        assertEquals(shown.distinct().sorted(), shown)
        assertTrue(shown.all { it in 1..50 })
        assertEquals(
            if (a.numberOp % 2 == 0) "Jump on even Numbers" else "Jump on odd Numbers",
            a.findViewById<TextView>(R.id.tvTimerEvenOddGame)!!.text.toString()
        )
        val end = a.findViewById<View>(R.id.iv_end)!!
        val done = a.findViewById<View>(R.id.tvDoneEvenOddGame)!!

        // The end before any stone: prompt, then OK.
        end.performClick()
        assertEquals("Please Select At least One Number", dialogText(R.id.tvMessage_dialog_destination))
        latestDialogView().findViewById<View>(R.id.tvOk_dialog_destination)!!.performClick()

        val right = asked(a)
        jump(right[0])
        // This is the first stone not of the asked parity, jumped between the first and second
        // right stones.
        jump(stones(a).first { it !in right }) // a stone of the other parity in between doesn't matter
        right.drop(1).forEach { jump(it) }

        // Done before reaching the end: destination alert, nothing scored.
        done.performClick()
        assertEquals("Please reach the end before Done", dialogText(R.id.tvMessage_dialog_destination))
        latestDialogView().findViewById<View>(R.id.tvOk_dialog_destination)!!.performClick()
        assertEquals(0, intOf(SharedPref.TOTAL_PLAY_COUNT))
        assertNull(shadowOf(a).nextStartedActivity)

        jump(end)
        done.performClick()
        // Done scores at once, with no delay: 1 right, and the counter reads 2 for the round's
        // second question.
        assertEquals(1, intOf(SharedPref.TOTAL_RIGHT))
        assertEquals(2, intOf(SharedPref.TOTAL_GAME21_COUNT))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(EvenOddGameActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("level"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun missingStoneOrOtherOrderCountsAsWrong() {
        // Two wrong paths are played: one leaving out the first asked stone, and one taking all
        // asked stones in reverse order.
        for (path in listOf<(List<View>) -> List<View>>({ it.drop(1) }, { it.reversed() })) {
            val a = question()
            play(a, path(asked(a)))
        }
        assertEquals(2, intOf(SharedPref.TOTAL_PLAY_COUNT))
        assertEquals(0, intOf(SharedPref.TOTAL_RIGHT))
        // Two questions were played with none right, so the counter went from 1 to 3.
        assertEquals(3, intOf(SharedPref.TOTAL_GAME21_COUNT))
    }

    @Test
    fun tenthQuestionShowsResultAndSavesReportPassAboveFive() {
        SharedPref.setIntValue(app, SharedPref.TOTAL_GAME21_COUNT, 10)
        // On top of 5 right answers: a right path makes 6 (pass), a wrong one stays 5 (fail).
        for ((rightPath, score) in listOf(true to 6, false to 5)) {
            resetAppStatics()
            Utils.totalTimeTaken.addAll(listOf("00:40:45", "01:19:50")) // 2:00:35 so far
            SharedPref.setIntValue(app, SharedPref.TOTAL_RIGHT, 5)
            val a = question()
            idle(3000)
            val right = asked(a)
            // The path is either the right one or the same path missing its first stone.
            play(a, if (rightPath) right else right.drop(1))

            assertNull(shadowOf(a).nextStartedActivity)
            // 2:00:35 is 7235 s, so with a.time of 3 the total is 7238 s, which is "02:00:38".
            val seconds = 2 * 3600 + 35 + a.time
            assertTrue(a.time >= 3)
            val total = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
            // last() takes the newest game-2 report, since the query sorts by report_id.
            val report = EducationGameDatabase(app).getAllReports("2").last()
            assertEquals(listOf("1", "$score/10", total), listOf(report.level, report.score, report.time_taken))
            assertEquals(1, intOf(SharedPref.TOTAL_GAME21_COMPLETE))

            assertEquals("Score : $score out of 10\n(Time : $total)", dialogText(R.id.tvScore))
            val result = dialogText(R.id.tvResult)
            val colour = latestDialogView().findViewById<View>(R.id.parentLevel)!!.background as GradientDrawable
            if (rightPath) {
                assertTrue(result in app.resources.getStringArray(R.array.correct_ans))
                assertEquals(ContextCompat.getColor(app, R.color.correct_ans), colour.color!!.defaultColor)
            } else {
                assertEquals(app.getString(R.string.wrong_ans), result)
                assertEquals(ContextCompat.getColor(app, R.color.wrong_ans), colour.color!!.defaultColor)
            }
        }
        // The next level starts afresh, even where an earlier level-2 round left its counter at 10.
        SharedPref.setIntValue(app, SharedPref.TOTAL_GAME22_COUNT, 10)
        latestDialogView().findViewById<View>(R.id.tvResultAction3)!!.performClick()
        // The right count is zeroed and the level-2 counter restarts at 1.
        assertEquals(listOf(0, 1), listOf(intOf(SharedPref.TOTAL_RIGHT), intOf(SharedPref.TOTAL_GAME22_COUNT)))
        assertTrue(Utils.rightAnswer.isEmpty() && Utils.totalTimeTaken.isEmpty())
    }

    @Test
    fun firstLaunchPromptCanBeLeftAndItsVideoStartsOneCountdown() {
        val intent = Intent(app, EvenOddGameActivity::class.java).putExtra("level", "1")
        SharedPref.setIntValue(app, SharedPref.GAME2_FIRST, 0)
        // Leaving while the first-launch prompt still shows must not fail.
        Robolectric.buildActivity(EvenOddGameActivity::class.java, intent).setup().pause().stop().destroy()

        SharedPref.setIntValue(app, SharedPref.GAME2_FIRST, 0)
        val a = launch(EvenOddGameActivity::class.java, "1")
        // OK on the prompt opens the help video, and its cancel button closes it and starts the
        // countdown. Ticks at 0, 1 and 2 s give a.time of 3 at 2.5 s.
        latestDialogView().findViewById<View>(R.id.tvOk)!!.performClick()
        latestDialogView().findViewById<View>(R.id.ivCancelButton)!!.performClick()
        idle(2_500)
        assertEquals("one tick a second", 3, a.time)
    }

    @Test
    fun numbersComeFromTheLevelsRange() {
        for ((level, range) in listOf("2" to 51..100, "3" to 101..150)) {
            // Five launches per level are made, and every stone must lie in that level's range.
            repeat(5) {
                val shown = values(launch(EvenOddGameActivity::class.java, level))
                assertTrue("$level: $shown", shown.all { it in range })
            }
        }
    }
}
