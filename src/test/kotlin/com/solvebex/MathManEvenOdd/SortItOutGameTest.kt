/*
 * Plays Sort It Out at level "1". Drops are simulated with `DragEventBuilder`, and the tests check
 * that boxes accept numbers only when empty. Scoring is checked per operator by overwriting the
 * question fields `numberOp`, `number1` to `number3` and `ans` after launch. A full round runs ten
 * questions, where each Done click finishes the screen and starts the next, and it ends in the
 * result dialog and a saved report. The replay and next-level actions must restart their round
 * from clean counters. Progress between questions lives in `SharedPref` (`TOTAL_RIGHT`,
 * `TOTAL_GAME11_COUNT`) and in `Utils` statics, so tests seed those before launching.
 */
package com.solvebex.MathManEvenOdd

import android.graphics.drawable.GradientDrawable
import android.view.DragEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solvebex.MathManEvenOdd.activity.SortItOutGameActivity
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
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer

/** Sort It Out: dragging the numbers into the boxes, scoring, the round of ten and its result. */
@RunWith(RobolectricTestRunner::class)
class SortItOutGameTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * The three boxes, left to right, in the order the answers are zipped onto them.
     */
    private val targets = listOf(R.id.tv_target_1, R.id.tv_target_2, R.id.tv_target_3)

    @Before
    fun setUp() {
        resetAppStatics()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        SharedPref.setIntValue(ctx, SharedPref.GAME1_FIRST, 1)
    }

    private fun SortItOutGameActivity.tv(id: Int): TextView = findViewById(id)!!
    /**
     * A missing key reads as 0.
     */
    private fun pref(key: String) = SharedPref.getIntValue(ctx, key, 0)
    private fun game() = launch(SortItOutGameActivity::class.java, "1")

    /** The end of a drag as the framework delivers it: ACTION_DROP on the box, the dragged option as local state. */
    private fun drop(option: View, box: View) {
        // Only the drop is delivered, with no start or enter events, and the dragged option view
        // travels as local state, as the framework passes it.
        box.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(option).build())
    }

    /** Drags the shown numbers into the boxes in the order checkResult scores as right. */
    private fun SortItOutGameActivity.placeRight() {
        // The order is chosen from the shown operator text. For "/" with 2 and 8 and answer 4, it
        // drops 8, 2, 4.
        val order = when (tv(R.id.tv_oprator_1).text.toString()) {
            "/" -> listOf(maxOf(number1, number2), minOf(number1, number2), ans)
            ">", "<", "=" -> listOf(number1, number2, number3)
            else -> listOf(number1, number2, ans) // +, -, *, %; for "-" number1 is the larger
        }
        val options = listOf(R.id.tv_option_1, R.id.tv_option_2, R.id.tv_option_3).map { tv(it) }
        // Each number goes to the first visible option with that text. A dropped option turns
        // invisible, so a repeated number picks a different option.
        order.zip(targets).forEach { (n, box) ->
            drop(options.first { it.visibility == View.VISIBLE && it.text.toString() == "$n" }, tv(box))
        }
    }

    @Test
    fun `a round of ten questions scores the right ones and ends in the result dialog and a saved report`() {
        var game = game()
        for (q in 1..10) {
            assertEquals("QUE : $q", game.tv(R.id.tvLevelSortItOutGame).text.toString())
            // Questions 1 to 7 are placed right; 8 to 10 keep empty boxes.
            if (q <= 7) game.placeRight() // the last three are left empty
            game.tv(R.id.tvDoneSortItOutGame).performClick()
            // `TOTAL_RIGHT` counts up to 7 and then stays there.
            assertEquals(minOf(q, 7), pref(SharedPref.TOTAL_RIGHT))
            if (q == 10) break
            // After question q the stored count is q+1, and that count is what the next screen
            // numbers itself by.
            assertEquals(q + 1, pref(SharedPref.TOTAL_GAME11_COUNT))
            assertTrue(game.isFinishing)
            val next = shadowOf(game).nextStartedActivity
            assertEquals(SortItOutGameActivity::class.java.name, next.component!!.className)
            // The next question is built from the intent the game itself started, so its extras
            // carry over.
            game = Robolectric.buildActivity(SortItOutGameActivity::class.java, next).setup().get()
        }
        // The tenth Done starts no activity; it shows the result dialog instead.
        assertNull(shadowOf(game).nextStartedActivity)
        val score = latestDialogView().findViewById<TextView>(R.id.tvScore)!!.text.toString()
        // `startsWith` allows for text after the score; the actual text is the failure message.
        assertTrue(score, score.startsWith("Score : 7 out of 10"))
        val reports = EducationGameDatabase(ctx).getAllReports("1")
        assertEquals(1, reports.size)
        assertEquals("1", reports[0].level)
        // The round is saved as "7/10" under game id "1", at level "1".
        assertEquals("7/10", reports[0].score)
        assertEquals(1, pref(SharedPref.TOTAL_GAME11_COMPLETE))
    }

    @Test
    fun `a drop fills only an empty box and tapping a filled box gives its number back`() {
        val game = game()
        val (o1, o2) = listOf(game.tv(R.id.tv_option_1), game.tv(R.id.tv_option_2))
        val box = game.tv(R.id.tv_target_2)
        drop(o1, box)
        assertEquals(o1.text.toString(), box.text.toString())
        assertEquals(View.INVISIBLE, o1.visibility)
        drop(o2, box) // already filled: refused
        assertEquals(View.VISIBLE, o2.visibility)
        box.performClick()
        assertEquals("", box.text.toString())
        assertEquals(View.VISIBLE, o1.visibility)
        drop(o2, box) // the emptied box takes a number again
        assertEquals(o2.text.toString(), box.text.toString())
        assertEquals(View.INVISIBLE, o2.visibility)
        assertEquals(View.VISIBLE, o1.visibility)
    }

    /** Answers a question [op] n1 n2 = ans with the boxes holding [boxes]; true when it counted as right. */
    private fun scores(op: Int, n1: Int, n2: Int, ans: Int, boxes: List<String>): Boolean {
        // A count of 1 keeps this from being the tenth question, so Done moves on to a new screen
        // instead of the result.
        SharedPref.setIntValue(ctx, SharedPref.TOTAL_RIGHT, 0)
        SharedPref.setIntValue(ctx, SharedPref.TOTAL_GAME11_COUNT, 1)
        val game = game()
        // Overwritten after launch to fix the question instead of drawing it. Going by the cases
        // below, op 1 to 6 are +, -, *, /, comparison and %.
        game.numberOp = op
        game.number1 = n1
        game.number2 = n2
        game.number3 = ans
        game.ans = ans
        // Box texts are set directly, bypassing drag.
        targets.zip(boxes).forEach { (id, text) -> game.tv(id).text = text }
        game.tv(R.id.tvDoneSortItOutGame).performClick()
        assertTrue("the game moves on", game.isFinishing)
        return pref(SharedPref.TOTAL_RIGHT) == 1
    }

    @Test
    fun `each operator scores the right order and not a wrong one, and empty boxes are wrong`() {
        assertTrue(scores(1, 3, 5, 8, listOf("3", "5", "8")))
        assertFalse(scores(1, 3, 5, 8, listOf("8", "3", "5")))
        assertTrue(scores(2, 9, 4, 5, listOf("9", "4", "5")))
        assertFalse(scores(2, 9, 4, 5, listOf("4", "9", "5")))
        assertTrue(scores(3, 3, 4, 12, listOf("3", "4", "12")))
        assertFalse(scores(3, 3, 4, 12, listOf("12", "3", "4")))
        assertTrue(scores(4, 2, 8, 4, listOf("8", "2", "4")))
        assertTrue(scores(4, 2, 8, 4, listOf("2", "8", "4"))) // larger by smaller either way
        assertFalse(scores(4, 2, 8, 4, listOf("8", "4", "2")))
        assertTrue(scores(5, 7, 3, 9, listOf("7", "3", "9"))) // 7 > 3 < 9
        assertFalse(scores(5, 7, 3, 9, listOf("9", "3", "7")))
        // 45 % 38 = 7, so 45, 38, 7 is the right order and swapping the first two is wrong.
        assertTrue(scores(6, 45, 38, 7, listOf("45", "38", "7")))
        assertFalse(scores(6, 45, 38, 7, listOf("38", "45", "7")))
        // An empty box reads as 0: wrong, and no crash even where it would divide by it.
        assertFalse(scores(1, 3, 5, 8, listOf("", "", "")))
        assertFalse(scores(4, 2, 8, 4, listOf("8", "", "4")))
        assertFalse(scores(6, 45, 38, 7, listOf("45", "", "7")))
    }

    @Test
    fun `each level draws its own number range and operator set`() {
        // Level 1 draws + - * /, level 2 adds the comparison and level 3 adds %.
        val game = game()
        // Compares sets, so any value outside the range also fails. With 2000 draws, missing one
        // of the 10 level-1 numbers has odds of about 0.9^2000.
        for ((level, numbers, ops) in listOf(Triple("1", 1..10, 1..4), Triple("2", 11..30, 1..5), Triple("3", 31..50, 1..6))) {
            // Set on the same activity, so both draw methods read the new level.
            game.level = level
            assertEquals("numbers of level $level", numbers.toSet(), List(2000) { game.getRandomNumbers() }.toSet())
            assertEquals("operators of level $level", ops.toSet(), List(600) { game.getRandomOp() }.toSet())
        }
    }

    @Test
    fun `more than five right shows the pass colour and praise, five the try-again colour and message`() {
        // 6 passes and 5 does not: passing needs more than five right.
        for ((right, pass) in listOf(6 to true, 5 to false)) {
            SharedPref.setIntValue(ctx, SharedPref.TOTAL_RIGHT, right)
            // A count of 10 makes this Done the last question, so the result dialog opens.
            SharedPref.setIntValue(ctx, SharedPref.TOTAL_GAME11_COUNT, 10)
            game().tv(R.id.tvDoneSortItOutGame).performClick() // empty boxes: not right
            val dialog = latestDialogView()
            // The panel's background is a `GradientDrawable`, and its colour comes back as a
            // colour state list, whose default colour is compared.
            val colour = (dialog.findViewById<View>(R.id.parentLevel)!!.background as GradientDrawable).color!!.defaultColor
            assertEquals(ContextCompat.getColor(ctx, if (pass) R.color.correct_ans else R.color.wrong_ans), colour)
            val message = dialog.findViewById<TextView>(R.id.tvResult)!!.text.toString()
            // A pass shows any one entry of the `correct_ans` array.
            if (pass) assertTrue(message, message in ctx.resources.getStringArray(R.array.correct_ans))
            else assertEquals(ctx.getString(R.string.wrong_ans), message)
        }
    }

    @Test
    fun `replay and next level start afresh`() {
        // `tvResultAction1` replays level "1"; `tvResultAction3` starts level "2".
        for ((action, level) in listOf(R.id.tvResultAction1 to "1", R.id.tvResultAction3 to "2")) {
            SharedPref.setIntValue(ctx, SharedPref.TOTAL_RIGHT, 6)
            SharedPref.setIntValue(ctx, SharedPref.TOTAL_GAME11_COUNT, 10)
            // Seeded at 10 so the next-level case can show that level 2's counter is reset to 1.
            SharedPref.setIntValue(ctx, SharedPref.TOTAL_GAME12_COUNT, 10) // left by an earlier level-2 round
            // Seeded so the check below shows the time list is cleared.
            Utils.totalTimeTaken.add("00:05:00")
            val game = game()
            game.tv(R.id.tvDoneSortItOutGame).performClick()
            latestDialogView().findViewById<View>(action)!!.performClick()
            assertEquals(level, shadowOf(game).nextStartedActivity.getStringExtra("level"))
            assertEquals(0, pref(SharedPref.TOTAL_RIGHT))
            assertEquals(1, pref(if (level == "1") SharedPref.TOTAL_GAME11_COUNT else SharedPref.TOTAL_GAME12_COUNT))
            assertTrue(Utils.rightAnswer.isEmpty() && Utils.totalTimeTaken.isEmpty())
        }
    }
}
