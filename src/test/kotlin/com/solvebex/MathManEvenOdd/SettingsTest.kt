/*
 * Checks the settings screen. The sound toggle must flip `SharedPref.MANAGE_VOLUME` between "t"
 * and "f" and swap the `ivSound` drawable. Each quick sound must release only its own player. The
 * timer dialog must store seconds and show minutes. The share, feedback, more-games and report
 * buttons must start their activities. Whether a click made a sound is read from the `Utils.mp`
 * static: a new player object means a sound was started. Statics are reset before each test, and
 * the stored preference is read and written through the same application context the screens use.
 */
package com.solvebex.MathManEvenOdd

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.solvebex.MathManEvenOdd.activity.BrowserActivity
import com.solvebex.MathManEvenOdd.activity.ReportActivity
import com.solvebex.MathManEvenOdd.activity.SettingsActivity
import com.solvebex.MathManEvenOdd.utility.SharedPref
import com.solvebex.MathManEvenOdd.utility.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppStatics()

    /**
     * `!!` fails the test at once if the screen has no view with that id.
     */
    private fun SettingsActivity.click(id: Int) = findViewById<View>(id)!!.performClick()

    /** Job 6: the sound toggle flips MANAGE_VOLUME and its icon; the click sound plays only with "t". */
    @Test
    fun soundToggleFlipsFlagIconAndClickSound() {
        // Makes every media source a 100 ms clip with no preparation delay, so shadow players can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val settings = launch(SettingsActivity::class.java)
        val icon = settings.findViewById<ImageView>(R.id.ivSound)!!
        // `createdFromResId` tells which drawable resource the icon was set from, so icon state is
        // checked by resource id.
        fun iconRes() = shadowOf(icon.drawable).createdFromResId
        assertEquals(R.drawable.sound_settings, iconRes()) // unset reads as "t"

        // Identity, not equality, is compared: the same object after a click means no new player
        // was made.
        var before: MediaPlayer = Utils.mp
        settings.click(R.id.ivSound) // sound was on: this click is heard
        assertNotSame(before, Utils.mp)
        assertTrue(Utils.mp.isPlaying)
        assertEquals("f", SharedPref.getValue(app, SharedPref.MANAGE_VOLUME, null))
        assertEquals(R.drawable.soundoff_settings, iconRes())

        before = Utils.mp
        settings.click(R.id.ivSound) // sound was off: silent
        assertSame(before, Utils.mp)
        assertEquals("t", SharedPref.getValue(app, SharedPref.MANAGE_VOLUME, null))
        assertEquals(R.drawable.sound_settings, iconRes())

        // Setting the flag directly and opening a fresh screen shows that the icon is chosen from
        // the stored value when the screen is created.
        SharedPref.setValue(app, SharedPref.MANAGE_VOLUME, "f")
        assertEquals(R.drawable.soundoff_settings,
            shadowOf(launch(SettingsActivity::class.java).findViewById<ImageView>(R.id.ivSound)!!.drawable).createdFromResId)
    }

    /** Each sound's player is released when that sound ends, also when another one started meanwhile. */
    @Test
    fun quickSoundsEachReleaseTheirOwnPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // Each pair holds a sound call and a getter for the static field it fills: `mp` for the
        // button sound, `mp2` for the correct-answer sound.
        for ((play, player) in listOf<Pair<() -> Unit, () -> MediaPlayer>>(
                { Utils.playButtonSound(app) } to { Utils.mp }, { Utils.correctAnsSound(app) } to { Utils.mp2 })) {
            play()
            // Captured right away, because the next call replaces the static with a new player.
            val first = player()
            idle(50)
            play()
            val second = player()
            idle(60)
            // With 100 ms clips, the first starts at 0 and ends at 100, and the second starts at
            // 50 and would end at 150. After 110 ms the first is released (`END`) and the second
            // is still `STARTED`.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).state)
        }
    }

    /** Job 7: each timer choice is stored, labelled in minutes, and shown again on a new settings screen. */
    @Test
    fun timerChoiceIsStoredLabelledAndRestored() {
        var settings = launch(SettingsActivity::class.java)
        fun label(s: SettingsActivity) = s.findViewById<TextView>(R.id.tv_timer_setting)!!.text.toString()
        // The label shows minutes derived from stored seconds: 60 gives "1", 120 gives "2", 180
        // gives "3", and "No Limit" is stored and shown unchanged.
        assertEquals("2", label(settings)) // unset reads as "120"
        // Starts at the 15-seconds radio because an unset timer reads as "120", which the dialog
        // marks on that radio.
        var previous = R.id.rv_15_seconds
        for ((radio, stored, shown) in listOf(
            Triple(R.id.rv_10_seconds, "60", "1"), Triple(R.id.rv_20_seconds, "180", "3"),
            Triple(R.id.rv_0_seconds, "No Limit", "No Limit"), Triple(R.id.rv_15_seconds, "120", "2"))) {
            // Each pass opens a new dialog from the current screen and checks that the previous
            // choice is marked.
            settings.click(R.id.ivTimer_Settings)
            val dialog = latestDialogView()
            assertTrue(dialog.findViewById<RadioButton>(previous)!!.isChecked)
            dialog.findViewById<RadioButton>(radio)!!.performClick()
            // Runs the posted work, so the dialog has been dismissed before it is checked as
            // detached.
            idle()
            assertFalse(dialog.isAttachedToWindow)
            assertEquals(stored, SharedPref.getValue(app, SharedPref.KEY_TIMER, null))
            assertEquals(shown, label(settings))
            // A fresh screen must show the stored value. It replaces `settings`, so the next
            // dialog is opened from it.
            settings = launch(SettingsActivity::class.java)
            assertEquals(shown, label(settings))
            previous = radio
        }
    }

    /** Job 8: share, feedback, more games and reports send their intents. */
    @Test
    fun shareFeedbackMoreGamesAndReportsSendTheirIntents() {
        val settings = launch(SettingsActivity::class.java)
        // One shadow serves all four clicks. `nextStartedActivity` takes intents in order, so each
        // check consumes the intent of the click just before it.
        val shadow = shadowOf(settings)

        settings.click(R.id.ivShare)
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped `getParcelableExtra` is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only checks that the shared text contains the app's store page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!
            .contains("https://play.google.com/store/apps/details?id=com.solvebex.MathManEvenOdd"))

        settings.click(R.id.ivFeedback)
        var next = shadow.nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component!!.className)
        assertEquals("http://feedback.example/feedback?id=Math Man Even Odd", next.getStringExtra("url"))
        assertEquals("feedback", next.getStringExtra("type"))

        settings.click(R.id.ivMoreGame)
        next = shadow.nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component!!.className)
        assertEquals("http://apps.example/moreapps/other_app.html", next.getStringExtra("url"))

        settings.click(R.id.ivReport)
        assertEquals(ReportActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        // Null here means no started activity is left unread in the queue.
        assertNull(shadow.nextStartedActivity)
    }
}
