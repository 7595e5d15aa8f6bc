/*
 * Shows a web page whose address arrives in the "url" intent extra, with an optional "type" extra
 * used as the title. onCreate sets the layout and calls getIds. getIds binds the views, sets up
 * the WebView with the inner MyBrowser client and starts loading, then clickEvent wires the back
 * icon. MyBrowser keeps ordinary links inside the WebView, hands Play Store links to an outside
 * viewer, and hides the progress layout when a page finishes. Leaving by the icon or by the system
 * back key plays the bottom_down exit animation.
 */
package com.solvebex.MathManEvenOdd.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.utility.RegularTextView
import com.solvebex.MathManEvenOdd.utility.Utils

class BrowserActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var webview_browser: WebView
    lateinit var parent_progress: LinearLayout
    lateinit var iv_back_webview: AppCompatImageView
    lateinit var webview_title: RegularTextView
    var url = ""
    var check_internet = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        // getIds must run after setContentView, because every findViewById inside it searches the
        // layout set here.
        if (check_internet) getIds()
    }

    fun getIds() {
        try {
            url = intent.getStringExtra("url").toString()
            Utils.LogUtils("URLPass", "=>" + url)
            parent_progress = findViewById(R.id.parent_progress)
            webview_title = findViewById(R.id.webview_title)
            if (intent.hasExtra("type")) {
                webview_title.setText(intent.getStringExtra("type"))
            }
            webview_browser = findViewById(R.id.webview_browser)
            if (check_internet) {
                // The client is attached before loadUrl, so the first page's completion reaches
                // onPageFinished and hides the progress view.
                webview_browser.setWebViewClient(MyBrowser())
                webview_browser.getSettings().setLoadsImagesAutomatically(true)
                webview_browser.getSettings().setJavaScriptEnabled(true)
                webview_browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
                webview_browser.loadUrl(url)
            }
            // An exception thrown by any earlier step skips this line and clickEvent, and the back
            // icon is then left without a listener.
            iv_back_webview = findViewById(R.id.iv_back_webview)
            clickEvent()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun clickEvent() {
        try {
            iv_back_webview.setOnClickListener(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View?) {
        try {
            Utils.playButtonSound(applicationContext)
            // Going through onBackPressed gives the icon the same exit animation as the system
            // back key.
            onBackPressed()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }

    inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("Url", url)
            if (url.contains("https://play.google.com")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } else view.loadUrl(url)
            // Returning true tells the WebView that the app has handled the navigation itself,
            // either through the outside intent or through the explicit loadUrl.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            parent_progress.visibility = View.GONE
        }
    }

}
