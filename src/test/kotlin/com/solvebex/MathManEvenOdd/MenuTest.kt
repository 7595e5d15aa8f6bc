/*
 * Robolectric tests of the menu. They cover the timed entrance that reveals the three game cards
 * and the settings control that ignores a second click. They also cover each card's level dialog,
 * which starts that card's game at level 1 and allows level 2 only once the card's level-1 flag in
 * SharedPref is 1. Starting a level also clears the right count and stored times left by earlier
 * rounds.
 */
package com.solvebex.MathManEvenOdd

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.solvebex.MathManEvenOdd.activity.EvenOddBasicGameActivity
import com.solvebex.MathManEvenOdd.activity.EvenOddGameActivity
import com.solvebex.MathManEvenOdd.activity.MenuActivity
import com.solvebex.MathManEvenOdd.activity.SettingsActivity
import com.solvebex.MathManEvenOdd.activity.SortItOutGameActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppStatics()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private fun Activity.visible(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    /** Job 4: the entrance chain shows the cards; the settings control opens settings after its bounce. */
    @Test
    fun cardsAppearAfterEntranceAndSettingsOpensAfterBounce() {
        // Robolectric's choreographer moves the clock by itself while frames are wanted, so the
        // whole entrance runs inside visible(); a pre-draw listener notes when each card shows.
        val start = SystemClock.uptimeMillis()
        // The activity is built step by step without visible(), so the pre-draw listener is in
        // place before anything draws.
        val controller = Robolectric.buildActivity(MenuActivity::class.java).create().start().postCreate(null).resume()
        val menu = controller.get()
        val cards = listOf(R.id.parent_menu1, R.id.parent_menu3, R.id.parent_menu2) // order of appearance
        val shownAt = LinkedHashMap<Int, Long>()
        menu.window.decorView.viewTreeObserver.addOnPreDrawListener {
            // putIfAbsent keeps the first frame in which each card was visible, measured from
            // start.
            cards.filter { menu.visible(it) }.forEach { shownAt.putIfAbsent(it, SystemClock.uptimeMillis() - start) }
            true
        }
        assertEquals(listOf(false, false, false), cards.map { menu.visible(it) })
        controller.visible()
        idle()
        assertEquals(cards, shownAt.keys.toList())
        assertTrue(shownAt.getValue(R.id.parent_menu1) >= 700) // after the 700 ms welcome bounce
        // The third card shows no sooner than 2000 ms: the 700 ms bounce, then 600 ms and 700 ms
        // more.
        assertTrue(shownAt.getValue(R.id.parent_menu2) >= 700 + 600 + 700)

        val setting = menu.findViewById<View>(R.id.ivMenuSetting)!!
        val clicked = SystemClock.uptimeMillis()
        setting.performClick()
        setting.performClick() // ignored while the first bounce runs
        // Settings is not opened on the click itself, only after the bounce.
        assertNull(shadowOf(menu).nextStartedActivity)
        idle()
        assertEquals(SettingsActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        assertTrue(SystemClock.uptimeMillis() - clicked >= 500)
        // Only one SettingsActivity was started, so the second click had no effect.
        assertNull(shadowOf(menu).nextStartedActivity)
    }

    /** Job 5: each card's level dialog: level 1 starts its game; level 2 is locked until its level-1 flag. */
    @Test
    fun levelChooserStartsEachCardsGameAndLocksLevelTwo() {
        val menu = launch(MenuActivity::class.java)
        val cards = listOf(
            Triple(R.id.parent_menu1, SharedPref.TOTAL_GAME11_COMPLETE, SortItOutGameActivity::class.java),
            Triple(R.id.parent_menu2, SharedPref.TOTAL_GAME21_COMPLETE, EvenOddGameActivity::class.java),
            Triple(R.id.parent_menu3, SharedPref.TOTAL_GAME31_COMPLETE, EvenOddBasicGameActivity::class.java))
        // Opens the card's level dialog and presses one of its levels, letting the looper run
        // after each click.
        fun pick(card: Int, level: Int) {
            menu.findViewById<View>(card)!!.performClick()
            idle()
            latestDialogView().findViewById<View>(level)!!.performClick()
            idle()
        }
        for ((card, flag, game) in cards) {
            // These are stale values from an earlier round, which starting level 1 must clear.
            SharedPref.setIntValue(app, SharedPref.TOTAL_RIGHT, 7)
            Utils.totalTimeTaken.add("00:01:00") // left by an earlier round
            pick(card, R.id.tvLevel1)
            var started = shadowOf(menu).nextStartedActivity
            assertEquals(game.name, started.component!!.className)
            assertEquals("1", started.getStringExtra("level"))
            // A default of -1 shows that 0 was actually written rather than merely absent.
            assertEquals(0, SharedPref.getIntValue(app, SharedPref.TOTAL_RIGHT, -1))
            assertTrue(Utils.totalTimeTaken.isEmpty())

            pick(card, R.id.tvLevel2) // flags of the cards before this one are already set
            // The lock message dialog has no tvLevel1, so this finds the level dialog beneath it,
            // which is cancelled by hand after OK.
            val levels = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tvLevel1) != null }
            assertNull(shadowOf(menu).nextStartedActivity)
            assertEquals("Please complete level 1", latestDialogView().findViewById<TextView>(R.id.tvMessage)!!.text.toString())
            latestDialogView().findViewById<View>(R.id.tvOk)!!.performClick()
            levels.cancel()
            idle()

            // Setting this card's level-1 flag unlocks its level 2, and the flags stay set for the
            // cards that follow.
            SharedPref.setIntValue(app, flag, 1)
            pick(card, R.id.tvLevel2)
            started = shadowOf(menu).nextStartedActivity
            assertEquals(game.name, started.component!!.className)
            assertEquals("2", started.getStringExtra("level"))
        }
    }
}
