/*
 * Robolectric tests of the true/false parity game (game 3), which shows a number and the statement
 * "Is this an Even/Odd Number?" for the player to answer with TRUE or FALSE. The helpers read the
 * question from the views and relaunch until a question of the wanted kind turns up. SharedPref
 * counters are seeded so that a round can reach its tenth question. The tests move the main looper
 * by set times to check when an answer is scored, what is saved to EducationGameDatabase and where
 * the result dialog leads.
 */
package com.solvebex.MathManEvenOdd

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.solvebex.MathManEvenOdd.activity.EvenOddBasicGameActivity
import com.solvebex.MathManEvenOdd.database.EducationGameDatabase
import com.solvebex.MathManEvenOdd.utility.SharedPref
import com.solvebex.MathManEvenOdd.utility.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class EvenOddBasicGameTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetAppStatics()
        // Every sound the game prepares reports a 100 ms duration and no preparation delay, so
        // playback can be set up under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // A flag of 1 skips the first-launch intro; the intro test sets it back to 0.
        SharedPref.setIntValue(app, SharedPref.GAME3_FIRST, 1)
    }

    private fun number(a: EvenOddBasicGameActivity) =
        a.findViewById<TextView>(R.id.tv_number_even_odd_basic_game)!!.text.toString().toInt()

    private fun asksEven(a: EvenOddBasicGameActivity) =
        a.findViewById<TextView>(R.id.tvQueEvenOddBasicGame)!!.text == "Is this an Even Number?"

    /** A question whose shown statement ("Is this an Even/Odd Number?") is [statementTrue]. */
    private fun question(statementTrue: Boolean): EvenOddBasicGameActivity {
        while (true) {
            val a = launch(EvenOddBasicGameActivity::class.java, "1")
            // The statement is true when the number's parity and the question agree. For example,
            // 7 with "Is this an Even Number?" gives (false == true) = false, a false statement.
            // Numbers are random, so launches repeat until one fits.
            if (((number(a) % 2 == 0) == asksEven(a)) == statementTrue) return a
        }
    }

    private fun button(a: EvenOddBasicGameActivity, isTrue: Boolean) =
        a.findViewById<View>(if (isTrue) R.id.ivTrueEvenOddBasicGame else R.id.ivFalseEvenOddBasicGame)!!

    private fun intOf(key: String) = SharedPref.getIntValue(app, key, 0)
    private fun dialogText(id: Int) = latestDialogView().findViewById<TextView>(id)!!.text.toString()
    private fun dialogColour() =
        (latestDialogView().findViewById<View>(R.id.parentLevel)!!.background as GradientDrawable).color!!.defaultColor

    /** The tenth question of level 1 with 5 right so far, answered [right]ly. */
    private fun lastQuestion(right: Boolean): EvenOddBasicGameActivity {
        // A question counter of 10 and five right answers make the answer given here the round's
        // tenth, scored either 6/10 or 5/10.
        SharedPref.setIntValue(app, SharedPref.TOTAL_GAME31_COUNT, 10)
        SharedPref.setIntValue(app, SharedPref.TOTAL_RIGHT, 5)
        val a = question(true)
        idle(3000)
        button(a, right).performClick()
        idle(2000)
        // The tenth answer opens the result dialog instead of starting another question.
        assertNull(shadowOf(a).nextStartedActivity)
        return a
    }

    @Test
    fun answerIsScoredTwoSecondsAfterTheClickAgainstTheParity() {
        val a = question(true)
        assertTrue(number(a) in 1..50)
        assertEquals(
            if (a.numberOp % 2 == 0) "Is this an Even Number?" else "Is this an Odd Number ?",
            a.findViewById<TextView>(R.id.tvQueEvenOddBasicGame)!!.text.toString()
        )
        button(a, true).performClick()
        // Both buttons are made unclickable as soon as one is pressed, before the 2 s wait ends.
        assertFalse(button(a, true).isClickable || button(a, false).isClickable)
        idle(1999)
        // At 1999 ms nothing has been scored or started; the extra 1 ms then crosses the 2 s
        // delay.
        assertEquals(0, intOf(SharedPref.TOTAL_PLAY_COUNT))
        assertNull(shadowOf(a).nextStartedActivity)
        idle(1)
        assertEquals(1, intOf(SharedPref.TOTAL_RIGHT))
        // The counter reads 2, so the question started next is the round's second.
        assertEquals(2, intOf(SharedPref.TOTAL_GAME31_COUNT))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(EvenOddBasicGameActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("level"))

        // On a false statement FALSE is right and TRUE is wrong.
        for (press in listOf(false, true)) {
            button(question(false), press).performClick()
            idle(2000)
        }
        // Three answers were given in all: the first right, then FALSE on a false statement
        // (right), then TRUE on one (wrong). That makes 2 right of 3 played and moves the counter
        // from 1 to 4; the extra launches made inside question() are not counted.
        assertEquals(2, intOf(SharedPref.TOTAL_RIGHT))
        assertEquals(3, intOf(SharedPref.TOTAL_PLAY_COUNT))
        assertEquals(4, intOf(SharedPref.TOTAL_GAME31_COUNT))
    }

    @Test
    fun answerInTheLastTwoSecondsIsScoredOnce() {
        // With a 5 s countdown answered at 3.5 s, the 2 s scoring delay runs past the countdown's
        // end, yet the question is scored only once.
        SharedPref.setValue(app, SharedPref.KEY_TIMER, "5")
        val a = launch(EvenOddBasicGameActivity::class.java, "1")
        idle(3500)
        button(a, true).performClick()
        idle(2000)
        assertEquals(1, intOf(SharedPref.TOTAL_PLAY_COUNT))
        assertEquals(2, intOf(SharedPref.TOTAL_GAME31_COUNT))
    }

    @Test
    fun firstLaunchIntroCanBeLeftItsVideoStartsOneCountdownAndHelpIsReleasedOnLeaving() {
        val intent = Intent(app, EvenOddBasicGameActivity::class.java).putExtra("level", "1")
        SharedPref.setIntValue(app, SharedPref.GAME3_FIRST, 0)
        // The first activity is torn down while its intro prompt still shows, and this must pass
        // without error.
        Robolectric.buildActivity(EvenOddBasicGameActivity::class.java, intent).setup().pause().stop().destroy()

        // The flag is set to 0 again so that the second launch also shows the intro.
        SharedPref.setIntValue(app, SharedPref.GAME3_FIRST, 0)
        val controller = Robolectric.buildActivity(EvenOddBasicGameActivity::class.java, intent).setup()
        val a = controller.get()
        latestDialogView().findViewById<View>(R.id.tvOk)!!.performClick()
        latestDialogView().findViewById<View>(R.id.ivCancelButton)!!.performClick()
        idle(2_500)
        // Ticks come at 0, 1 and 2 s, so 2.5 s after the video closes, a.time is 3.
        assertEquals("one tick a second", 3, a.time)

        a.findViewById<View>(R.id.ivHelpEvenOddBasicGame)!!.performClick()
        val player = latestDialogView().findViewById<PlayerView>(R.id.videoView)!!.player!!
        assertTrue(player.playbackState != Player.STATE_IDLE)
        controller.pause().stop().destroy()
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }

    @Test
    fun tenthAnswerSavesReportAndFailsAtFiveThenNextLevel() {
        Utils.totalTimeTaken.addAll(listOf("00:40:45", "01:19:50")) // 2:00:35 so far
        SharedPref.setIntValue(app, SharedPref.TOTAL_GAME32_COUNT, 10) // left by an earlier level-2 round
        val a = lastQuestion(right = false)

        assertTrue(a.time >= 5)
        // The earlier times total 2:00:35, or 7235 s. With a.time of 5 the report reads 7240 s,
        // which is "02:00:40".
        val seconds = 2 * 3600 + 35 + a.time
        val total = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        // single() requires exactly one game-3 report, the one from the round just ended.
        val report = EducationGameDatabase(app).getAllReports("3").single()
        assertEquals(listOf("1", "5/10", total), listOf(report.level, report.score, report.time_taken))
        assertEquals(1, intOf(SharedPref.TOTAL_GAME31_COMPLETE))
        assertEquals("Score : 5 out of 10\n(Time : $total)", dialogText(R.id.tvScore))
        assertEquals(app.getString(R.string.wrong_ans), dialogText(R.id.tvResult))
        assertEquals(ContextCompat.getColor(app, R.color.wrong_ans), dialogColour())

        latestDialogView().findViewById<View>(R.id.tvResultAction3)!!.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(EvenOddBasicGameActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("level"))
        // Moving to level 2 zeroes the right count and sets the level-2 counter back to 1, despite
        // the stale 10.
        assertEquals(listOf(0, 1), listOf(intOf(SharedPref.TOTAL_RIGHT), intOf(SharedPref.TOTAL_GAME32_COUNT)))
        assertTrue(Utils.totalTimeTaken.isEmpty())
    }

    @Test
    fun sixRightPassesAndReplayResetsTheLevel() {
        val a = lastQuestion(right = true)
        assertEquals("6/10", EducationGameDatabase(app).getAllReports("3").single().score)
        assertTrue(dialogText(R.id.tvResult) in app.resources.getStringArray(R.array.correct_ans))
        assertEquals(ContextCompat.getColor(app, R.color.correct_ans), dialogColour())

        latestDialogView().findViewById<View>(R.id.tvResultAction1)!!.performClick()
        assertEquals(0, intOf(SharedPref.TOTAL_RIGHT))
        assertTrue(Utils.totalTimeTaken.isEmpty())
        assertEquals(1, intOf(SharedPref.TOTAL_GAME31_COUNT))
        assertEquals("1", shadowOf(a).nextStartedActivity.getStringExtra("level"))
    }

    @Test
    fun numberComesFromTheLevelsRange() {
        // Level 1 draws from 1..50, as checked above, and levels 2 and 3 each shift that range by
        // 50. Each level gets ten draws.
        for ((level, range) in listOf("2" to 51..100, "3" to 101..150)) {
            repeat(10) {
                val n = number(launch(EvenOddBasicGameActivity::class.java, level))
                assertTrue("$level: $n", n in range)
            }
        }
    }
}
