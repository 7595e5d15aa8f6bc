/*
 * Settings screen that shows the stored sound and timer preferences, runs decorative background
 * animations, and sends every button tap through one click handler. On create, the layout is set
 * first, then init reads SharedPref to fill the timer label and sound icon and attaches listeners,
 * then the animations start. The sound toggle flips MANAGE_VOLUME between "t" and "f", and the
 * timer dialog writes KEY_TIMER as "60", "120", "180" or "No Limit" and updates the same label
 * init fills. Share, feedback, report and more-games taps launch other activities.
 */
package com.solvebex.MathManEvenOdd.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.utility.RegularTextView
import com.solvebex.MathManEvenOdd.utility.SharedPref
import com.solvebex.MathManEvenOdd.utility.Utils

/**
 * Registers itself as the listener for every settings button so that one onClick can branch on the
 * view id.
 */
class SettingsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * These stay null until init assigns them from the layout, and each use after that is
     * null-checked.
     */
    var ivSound: AppCompatImageView? = null
    var ivMoreGames : AppCompatImageView? = null
    var ivReports: AppCompatImageView? = null
    var ivFeedback: AppCompatImageView? = null
    var ivShare: AppCompatImageView? = null
    var ivTimer_Settings: AppCompatImageView? = null
    /**
     * Two instances are loaded from the same rotate resource so each background view runs its own
     * Animation object.
     */
    var rotateAnimationFive: Animation? = null
    var rotateAnimationFive2: Animation? = null
    var fadeInAnimation: Animation? = null
    var shakeANimation: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Both calls use findViewById, so they must run after setContentView has inflated
        // activity_settings.
        init()
        startAnimation()

    }

    /**
     * If loading a resource or finding a view throws, the exception is printed and the screen
     * stays usable without the animations.
     */
    private fun startAnimation() {
        try {
            rotateAnimationFive = AnimationUtils.loadAnimation(applicationContext, R.anim.rotate_setting_five)
            rotateAnimationFive2 = AnimationUtils.loadAnimation(applicationContext, R.anim.rotate_setting_five)
            shakeANimation = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)
            fadeInAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in_star)

            //Animated ic_custom_bg
            findViewById<AppCompatImageView>(R.id.ivFiveMenuBg).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivFiveMenuBg).startAnimation(rotateAnimationFive)
            findViewById<AppCompatImageView>(R.id.ivTMenuBg).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivTMenuBg).startAnimation(rotateAnimationFive2)
            findViewById<AppCompatImageView>(R.id.ivHeartMenuBg).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivHeartMenuBg).startAnimation(shakeANimation)
            findViewById<AppCompatImageView>(R.id.ivStarMenuBg).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivStarMenuBg).startAnimation(fadeInAnimation)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun init() {
        val context: Context = this
        ivMoreGames = findViewById(R.id.ivMoreGame)
        ivSound = findViewById(R.id.ivSound)
        ivReports = findViewById(R.id.ivReport)
        ivFeedback =  findViewById(R.id.ivFeedback)
        ivShare = findViewById(R.id.ivShare)
        ivTimer_Settings = findViewById(R.id.ivTimer_Settings)

        // The stored value is in seconds and the label shows minutes, so "60" shows "1", "120"
        // shows "2" and "180" shows "3". Any other value, including "No Limit", falls to the last
        // branch. With nothing stored, the default "120" makes the label read "2".
        if (SharedPref.getValue(
                context, SharedPref.KEY_TIMER, "120"
            ) == "60"
        ) {
            findViewById<RegularTextView>(R.id.tv_timer_setting).text = "1"
        } else if (SharedPref.getValue(
                context, SharedPref.KEY_TIMER, "120"
            ) == "120"
        ) {
            findViewById<RegularTextView>(R.id.tv_timer_setting).text = "2"
        } else if (SharedPref.getValue(
                context, SharedPref.KEY_TIMER, "120"
            ) == "180"
        ) {
            findViewById<RegularTextView>(R.id.tv_timer_setting).text = "3"
        } else {
            findViewById<RegularTextView>(R.id.tv_timer_setting).text = "No Limit"
        }
        // Only "t" counts as sound on, and "t" is also the default when nothing is stored. Any
        // other stored value, such as "f", shows the sound-off icon. Both branches apply the same
        // white tint.
        if (SharedPref.getValue(context, SharedPref.MANAGE_VOLUME, "t").equals("t")) {
            if (ivSound != null) {
                ivSound!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sound_settings))
            }
            if (ivSound != null) {
                ivSound!!.setColorFilter(ContextCompat.getColor(context, R.color.white))
            }
        } else {
            if (ivSound != null) {
                ivSound!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.soundoff_settings))
            }
            if (ivSound != null) {
                ivSound!!.setColorFilter(ContextCompat.getColor(context, R.color.white))
            }
        }
        // Listeners are attached only after the fields above are assigned, so no click can arrive
        // while they are null.
        initListener()
    }
    private fun initListener() {
        // Safe calls skip any id that was not found in the layout rather than crashing.
        ivMoreGames?.setOnClickListener(this)
        ivSound?.setOnClickListener(this)
        ivReports?.setOnClickListener(this)
        ivFeedback?.setOnClickListener(this)
        ivShare?.setOnClickListener(this)
        ivTimer_Settings?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivSettingBack)?.setOnClickListener(this)
    }

    /**
     * The button sound plays before dispatch for every tap, the back button included. If v is
     * null, id is null and matches no branch. Any exception from a handler is printed instead of
     * closing the screen.
     */
    override fun onClick(v: View?) {
        try {
            Utils.playButtonSound(applicationContext)
            val id: Int? = v?.id
            when {
                id == R.id.ivSound -> {

                    // The new preference value and the icon change together, so the icon stays in
                    // line with what init would show on the next launch.
                    if (SharedPref.getValue(this, SharedPref.MANAGE_VOLUME, "t").equals("t")) {
                        SharedPref.setValue(this, SharedPref.MANAGE_VOLUME, "f")
                        if (ivSound != null) {
                            ivSound!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.soundoff_settings))
                        }
                        if (ivSound != null) {
                            ivSound!!.setColorFilter(ContextCompat.getColor(this, R.color.white))
                        }
                    } else {
                        SharedPref.setValue(this, SharedPref.MANAGE_VOLUME, "t")
                        if (ivSound != null) {
                            ivSound!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sound_settings))
                        }
                        if (ivSound != null) {
                            ivSound!!.setColorFilter(ContextCompat.getColor(this, R.color.white))
                        }
                    }
                }
                id == R.id.ivShare -> {

                    // The text is built from packageName at run time, so the link always names the
                    // installed app's own id.
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    val shareBody: String =
                        "\nI suggest you this education app\n\n\n" + "https://play.google.com/store/apps/details?id=" + packageName
                    sharingIntent.putExtra(
                        Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name)
                    )
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    startActivity(
                        Intent.createChooser(
                            sharingIntent, "Share"
                        )
                    )


                }
                id == R.id.ivFeedback -> {
                    // BrowserActivity receives the page in the "url" extra, with the app name
                    // appended as the id query value, and gets "type" set to "feedback".
                    val intentOurApp = Intent(
                        this, BrowserActivity::class.java
                    )
                    intentOurApp.putExtra(
                        "url",
                        "http://feedback.example/feedback?id=" + applicationContext.resources.getString(R.string.app_name)
                    )
                    intentOurApp.putExtra("type", "feedback")
                    startActivity(intentOurApp)
                    // The new screen enters with bottom_up, and this screen uses the nothing
                    // animation as it is covered.
                    overridePendingTransition(
                        R.anim.bottom_up, R.anim.nothing
                    )
                }
                id == R.id.ivReport -> {

                    startActivity(
                        Intent(
                            this, ReportActivity::class.java
                        )
                    )
                    overridePendingTransition(
                        R.anim.bottom_up, R.anim.nothing
                    )
                }

                id == R.id.ivTimer_Settings -> {

                    getTimerDialog()
                }

                id == R.id.ivMoreGame -> {

                    // The same browser screen is opened as for feedback, but no "type" extra is
                    // passed here.
                    val intentOurApp = Intent(
                        this, BrowserActivity::class.java
                    )
                    intentOurApp.putExtra(
                        "url",
                        "http://apps.example/moreapps/other_app.html"
                    )
                    startActivity(intentOurApp)
                    overridePendingTransition(
                        R.anim.bottom_up, R.anim.nothing
                    )
                }

                id == R.id.ivSettingBack -> {
                    // Going through the overridden onBackPressed gives the on-screen back button
                    // the same slide transition as the system back key.
                    onBackPressed()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new dialog on each call. It pre-checks the radio button matching the stored timer,
     * and picking another one saves it, closes the dialog and refreshes the label on this screen.
     */
    fun getTimerDialog() {
        try {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            // The !! throws if the dialog has no window, and the catch below absorbs that. The
            // transparent background lets the dialog layout's own drawing show without the default
            // frame.
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.raw_timer_setting)

            // Each cast throws if the id is missing or is not a RadioButton, and the dialog is
            // then never shown.
            val rv_10_seconds = dialog.findViewById(R.id.rv_10_seconds) as RadioButton
            val rv_15_seconds = dialog.findViewById(R.id.rv_15_seconds) as RadioButton
            val rv_20_seconds = dialog.findViewById(R.id.rv_20_seconds) as RadioButton
            val rv_0_seconds = dialog.findViewById(R.id.rv_0_seconds) as RadioButton

            val value = SharedPref.getValue(this, SharedPref.KEY_TIMER, "120")
            Log.e(
                "TAG",
                "getTimerDialog: " + value
            )
            // The pre-check runs before any listener is attached, so restoring the current choice
            // does not write the preference or dismiss the dialog. An unrecognized stored value
            // leaves no button checked.
            when (value) {
                "60" -> rv_10_seconds.isChecked = true
                "120" -> rv_15_seconds.isChecked = true
                "180" -> rv_20_seconds.isChecked = true
                "No Limit" -> rv_0_seconds.isChecked = true
            }

            // Each listener reacts only when its button becomes checked. Tapping the
            // already-checked choice changes nothing and the dialog stays open until it is
            // cancelled. Here rv_10_seconds stores "60" and shows "1".
            rv_10_seconds.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    SharedPref.setValue(
                        this,
                        SharedPref.KEY_TIMER, "60"
                    )
                    dialog.dismiss()
                    findViewById<RegularTextView>(R.id.tv_timer_setting).text =
                        "1"
                }
            }
            // rv_15_seconds stores "120" and shows "2".
            rv_15_seconds.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    SharedPref.setValue(
                        this,
                        SharedPref.KEY_TIMER, "120"
                    )
                    dialog.dismiss()
                    findViewById<RegularTextView>(R.id.tv_timer_setting).text =
                        "2"
                }
            }
            // rv_20_seconds stores "180" and shows "3".
            rv_20_seconds.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    SharedPref.setValue(
                        this,
                        SharedPref.KEY_TIMER, "180"
                    )
                    dialog.dismiss()
                    findViewById<RegularTextView>(R.id.tv_timer_setting).text =
                        "3"
                }
            }
            rv_0_seconds.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    SharedPref.setValue(
                        this,
                        SharedPref.KEY_TIMER, "No Limit"
                    )
                    dialog.dismiss()
                    // The value just written is read back, so the label shows "No Limit", the same
                    // text init shows for this value.
                    findViewById<RegularTextView>(R.id.tv_timer_setting).text = SharedPref.getValue(
                        this,
                        SharedPref.KEY_TIMER, "120"
                    )
                }
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so that this slide pair replaces the default exit transition for the
        // finishing activity.
        overridePendingTransition(R.anim.slide_left_2, R.anim.slide_right_2)
    }
}
