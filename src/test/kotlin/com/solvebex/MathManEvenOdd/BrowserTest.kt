/*
 * Starts BrowserActivity with url and type extras under Robolectric. Through the WebView's shadow
 * it checks which URL was loaded, then checks the title shown and that the back control finishes
 * the activity.
 */
package com.solvebex.MathManEvenOdd

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.solvebex.MathManEvenOdd.activity.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    @Before
    fun setUp() = resetAppStatics()

    /** Job 9: loads the url extra, titles the page with the type, back finishes it. */
    @Test
    fun loadsUrlShowsTypeAndBackFinishes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)
            .putExtra("url", "http://feedback.example/feedback?id=x").putExtra("type", "feedback")
        // setup() runs create, start, postCreate, resume and visible, so the page load and title
        // are in place before the asserts.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        assertEquals("http://feedback.example/feedback?id=x",
            shadowOf(browser.findViewById<WebView>(R.id.webview_browser)!!).lastLoadedUrl)
        assertEquals("feedback", browser.findViewById<TextView>(R.id.webview_title)!!.text.toString())
        // Checked before the click, so a later true isFinishing can only come from the back
        // control.
        assertFalse(browser.isFinishing)
        browser.findViewById<View>(R.id.iv_back_webview)!!.performClick()
        assertTrue(browser.isFinishing)
    }
}
