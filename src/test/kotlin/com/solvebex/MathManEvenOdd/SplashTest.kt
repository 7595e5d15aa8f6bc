/*
 * Checks `SplashActivity`. The launcher intent must open it, nothing may start before 2000 ms, and
 * `MenuActivity` must start at 2000 ms while the splash finishes. The update check must fail only
 * into the log, under tag "Error" with "InstallException". Notification extras decide the target.
 * A url with type "other" opens a view intent on that url. A url with type "news" opens
 * `BrowserActivity` with both extras. Type "feedback" alone opens `BrowserActivity` with the fixed
 * feedback address. A url without a type, or type "news" without a url, falls back to the menu.
 */
package com.solvebex.MathManEvenOdd

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import com.solvebex.MathManEvenOdd.activity.BrowserActivity
import com.solvebex.MathManEvenOdd.activity.MenuActivity
import com.solvebex.MathManEvenOdd.activity.SplashActivity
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppStatics()

    /**
     * Puts each pair in as a string extra, then `setup()` runs create, start and resume.
     */
    private fun splash(vararg extras: Pair<String, String>): Activity {
        val intent = Intent(app, SplashActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** Job 1 and job 3: launcher -> splash, the failing update check, menu after 2 s. */
    @Test
    fun launcherOpensSplashWhichHandsOverToMenuAfterTwoSeconds() {
        // The launch intent comes from the package manager, so the manifest's launcher entry is
        // what is tested.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // Read before `setup()`, so the 2000 ms count starts where the splash was created.
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(type, launch).setup().get()

        // Lands exactly 1999 ms after creation: if setup took 10 ms, this idles 1989.
        idle(created + 1999 - SystemClock.uptimeMillis()) // setup itself moves the clock a little
        assertNull(shadowOf(splash).nextStartedActivity)
        // One more millisecond reaches 2000, when the menu must start.
        idle(1)
        assertEquals(MenuActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // the update check of onStart ran and failed softly (only logged)
        assertTrue(ShadowLog.getLogsForTag("Error").any { it.msg.contains("InstallException") })
    }

    /** Job 2: the link extras of a notification. */
    @Test
    fun linkExtrasChooseViewBrowserFeedbackOrMenu() {
        // A non-news, non-feedback type with a url gives a view intent whose data is the url.
        var s = splash("url" to "market://details?id=x", "type" to "other")
        idle(2000)
        var next = shadowOf(s).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals(Uri.parse("market://details?id=x"), next.data)

        s = splash("url" to "https://example.com/page", "type" to "news")
        idle(2000)
        next = shadowOf(s).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component!!.className)
        assertEquals("https://example.com/page", next.getStringExtra("url"))
        assertEquals("news", next.getStringExtra("type"))

        s = splash("type" to "feedback")
        idle(2000)
        next = shadowOf(s).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component!!.className)
        assertEquals("http://feedback-site.example/feedback?id=Math Man Even Odd", next.getStringExtra("url"))
        assertEquals("feedback", next.getStringExtra("type"))

        // Without a type, a url alone does not leave the menu path.
        s = splash("url" to "market://details?id=x")
        idle(2000)
        assertEquals(MenuActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)

        // "news" needs a url to open the browser.
        s = splash("type" to "news")
        idle(2000)
        assertEquals(MenuActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        assertTrue(s.isFinishing)
    }
}
