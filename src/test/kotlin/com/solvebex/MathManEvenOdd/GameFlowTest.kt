/*
 * Robolectric tests of behaviour shared by the games, run on Sort It Out at level 1. They cover
 * the countdown scoring a question when it runs out, the unlimited mode counting real seconds, the
 * summed time in the final report, and stale countdowns. They also cover the first-launch help
 * video and leaving by back. Most tests move the main looper by set times with idle; where work
 * happens off the main thread, such as video preparation or real-second counting, await polls in
 * real time instead.
 */
package com.solvebex.MathManEvenOdd

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.solvebex.MathManEvenOdd.activity.SortItOutGameActivity
import com.solvebex.MathManEvenOdd.database.EducationGameDatabase
import com.solvebex.MathManEvenOdd.utility.SharedPref
import com.solvebex.MathManEvenOdd.utility.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** Timer, help video and leaving, seen through Sort It Out. */
@RunWith(RobolectricTestRunner::class)
class GameFlowTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetAppStatics()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        SharedPref.setIntValue(ctx, SharedPref.GAME1_FIRST, 1)
    }

    private fun game() = launch(SortItOutGameActivity::class.java, "1")
    /**
     * Read with a default of 1, the counter's value for the first question.
     */
    private fun count() = SharedPref.getIntValue(ctx, SharedPref.TOTAL_GAME11_COUNT, 1)
    private fun done(game: SortItOutGameActivity) = game.findViewById<View>(R.id.tvDoneSortItOutGame)!!.performClick()

    /** Waits (real time, bounded) until [done] holds, letting the main looper run the posted results. */
    private fun await(done: () -> Boolean) {
        // Waits at most ten seconds of real time, after which the assertion reports a timeout.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            // Sleeping lets other threads progress, and idling runs whatever they posted to the
            // main looper.
            idle(50)
        }
        assertTrue("timed out", done())
    }

    private fun awaitVideo(help: View) {
        val player = help.findViewById<PlayerView>(R.id.videoView)!!.player!!
        // READY or ENDED means the video has been prepared; which one is seen depends on how far
        // playback got.
        await { player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_ENDED }
    }

    @Test
    fun `when the countdown runs out the question is scored and the next one opens`() {
        SharedPref.setValue(ctx, SharedPref.KEY_TIMER, "60")
        val game = game()
        // At 57 s of a 60 s countdown, nothing has moved on yet.
        idle(57_000)
        assertNull(shadowOf(game).nextStartedActivity)
        idle(3_000)
        // After 60 s the question is scored once, its time is recorded and the next question
        // starts at the same level.
        assertEquals(2, count())
        assertTrue(game.isFinishing)
        assertEquals("1", shadowOf(game).nextStartedActivity.getStringExtra("level"))
        assertEquals("scored once", 1, SharedPref.getIntValue(ctx, SharedPref.TOTAL_PLAY_COUNT, 0))
        assertEquals(1, Utils.totalTimeTaken.size)

        // Where the last tick still reads 1 s, the countdown's end scores the question.
        val late = game()
        idle(3_000)
        // invokeFinish calls onFinish directly, acting as a countdown whose last tick still read 1
        // s.
        shadowOf(late.mCountDownTimer).invokeFinish()
        assertEquals(3, count())
        assertEquals("1", shadowOf(late).nextStartedActivity.getStringExtra("level"))
        assertEquals(2, SharedPref.getIntValue(ctx, SharedPref.TOTAL_PLAY_COUNT, 0))
    }

    @Test
    fun `with no limit the bar and heart are hidden and real seconds are counted`() {
        SharedPref.setValue(ctx, SharedPref.KEY_TIMER, "No Limit")
        val game = game()
        assertEquals(View.GONE, game.findViewById<View>(R.id.activeProgress)!!.visibility)
        assertEquals(View.GONE, game.findViewById<View>(R.id.ivheart)!!.visibility)
        // Seconds here are real ones, so await waits in real time until two have been counted.
        await { game.time >= 2 }
    }

    @Test
    fun `the report's time is the sum of the times of the ten questions`() {
        SharedPref.setValue(ctx, SharedPref.KEY_TIMER, "60")
        SharedPref.setIntValue(ctx, SharedPref.TOTAL_GAME11_COUNT, 10)
        // 3680 s for the first nine questions
        Utils.totalTimeTaken.addAll(listOf("00:01:15", "00:00:50", "00:10:05", "00:00:59", "00:02:30", "00:00:01", "00:45:00", "00:00:40", "00:00:00"))
        val game = game()
        idle(5_000)
        // With 5 s idled, ticks at 0 to 5 s give a.time of 6. That makes 3686 s, which formats as
        // "01:01:26".
        val total = 3680 + game.time // the last question's seconds, counted by its ticks
        assertTrue(game.time >= 6)
        // Done on the tenth question saves the report and shows the result dialog.
        done(game)
        val expected = "%02d:%02d:%02d".format(total / 3600, total % 3600 / 60, total % 60)
        assertEquals(expected, EducationGameDatabase(ctx).getAllReports("1").single().time_taken)
        val score = latestDialogView().findViewById<TextView>(R.id.tvScore)!!.text.toString()
        assertTrue(score, score.endsWith("(Time : $expected)"))
    }

    @Test
    fun `an answered question's countdown does not move the game on later`() {
        // When "-" draws number1 <= number2 the question is drawn again; that must not start a second
        // countdown, which nothing would cancel (about one question in five).
        SharedPref.setValue(ctx, SharedPref.KEY_TIMER, "5")
        repeat(30) {
            // The counter is set back to 1 each time, so each Done ends question 1 rather than the
            // tenth.
            SharedPref.setIntValue(ctx, SharedPref.TOTAL_GAME11_COUNT, 1)
            val intent = Intent(ctx, SortItOutGameActivity::class.java).putExtra("level", "1")
            val controller = Robolectric.buildActivity(SortItOutGameActivity::class.java, intent).setup()
            val game = controller.get()
            done(game)
            assertNotNull(shadowOf(game).nextStartedActivity)
            controller.pause().stop().destroy()
            // 6 s outlasts the 5 s countdown, so any countdown left running would start another
            // question.
            idle(6_000)
            assertNull("question ${it + 1} moved on again", shadowOf(game).nextStartedActivity)
            assertEquals(2, count())
        }
    }

    @Test
    fun `the first launch offers the help video once, closing it starts the game, in-game help pauses the countdown`() {
        SharedPref.setIntValue(ctx, SharedPref.GAME1_FIRST, 0)
        val game = game()
        val prompt = latestDialogView()
        // The countdown is created only once the first-launch prompt has been dealt with.
        assertNull("not started", game.mCountDownTimer)
        prompt.findViewById<View>(R.id.tvOk)!!.performClick()
        val help = latestDialogView()
        assertNotNull(help.findViewById(R.id.ivCancelButton))
        awaitVideo(help)
        help.findViewById<View>(R.id.ivCancelButton)!!.performClick()
        // Closing the video dismisses the help dialog and opens question 1 with its countdown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("QUE : 1", game.findViewById<TextView>(R.id.tvLevelSortItOutGame)!!.text.toString())
        assertNotNull(game.mCountDownTimer)
        idle(2_500)
        assertEquals("one tick a second", 3, game.time)

        game.findViewById<View>(R.id.ivHelpSortItOutGame)!!.performClick()
        val countdown = shadowOf(game.mCountDownTimer)
        val inGameHelp = latestDialogView()
        awaitVideo(inGameHelp)
        // The in-game help stops the countdown while it shows and starts it again when closed.
        assertFalse("paused while the help shows", countdown.hasStarted())
        val time = game.time
        inGameHelp.findViewById<View>(R.id.ivCancelButton)!!.performClick()
        assertTrue("started again", countdown.hasStarted())
        idle(3_000)
        assertTrue("counting again", game.time > time)

        // A second launch opens no further dialog, so the first-launch prompt is not offered
        // again.
        val shown = ShadowDialog.getShownDialogs().size
        assertNotNull(launch(SortItOutGameActivity::class.java, "1").mCountDownTimer)
        assertEquals("no prompt the second time", shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun `back asks before leaving, No stays and Yes leaves`() {
        val game = game()
        // onBackPressed opens a confirm dialog instead of finishing.
        game.onBackPressed()
        latestDialogView().findViewById<View>(R.id.tvNo)!!.performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(game.isFinishing)
        game.onBackPressed()
        // The dialog is shown anew on every back press.
        assertTrue("asks again", ShadowDialog.getLatestDialog().isShowing)
        latestDialogView().findViewById<View>(R.id.tvYes)!!.performClick()
        assertTrue(game.isFinishing)
    }
}
