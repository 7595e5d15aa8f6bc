/*
 * Runs the main menu of three games. On creation it starts loading a full-screen ad, then plays a
 * chain of entrance animations that reveals the game entries one at a time, and may show the ad
 * when the chain ends. A tap on the settings icon or on a game entry is guarded by click_event and
 * bounces the view first; the view then either opens settings or opens a level dialog. The level
 * dialog takes its color from the chosen game and marks levels 2 and 3 as locked or done from
 * stored completion flags. It starts the chosen game activity with a string level extra, while a
 * tap on a locked level opens a separate, non-cancelable message dialog held in alertDialog.
 */
package com.solvebex.MathManEvenOdd.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.utility.RegularTextView
import com.solvebex.MathManEvenOdd.utility.SharedPref
import com.solvebex.MathManEvenOdd.utility.Utils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import kotlinx.android.synthetic.main.activity_menu.*

class MenuActivity : AppCompatActivity(),View.OnClickListener {

    // Created and first loaded in advertiseDisplay, loaded again by its own listener, and shown
    // only when the last entrance animation ends.
    private var mInterstitialAd: InterstitialAd? = null
    var rotateAnimation: Animation? = null
    // The same rotation resource is loaded twice so that each of the two background views runs its
    // own Animation object.
    var rotateAnimationFive: Animation? = null
    var rotateAnimationFive2: Animation? = null
    var shakeANimation: Animation? = null
    var fadeInAnimation: Animation? = null
    // Holds the lock message dialog. It is lateinit and assigned only in alertLevelDisplay, so the
    // level listeners check isInitialized before they read isShowing.
    lateinit var alertDialog: AlertDialog
    // Holds the level picker, which is rebuilt on every openLevel call. Its cancel and dismiss
    // listeners are what release click_event after a tap on a game entry.
    lateinit var alertDialog2: AlertDialog

    // bounceAnimation and bounceAnimation2 load the same resource, as do bounceAnimation1 and
    // bounceAnimation3. Each is still a separate object because each carries a different end
    // listener that drives the next step of the chain.
    var bounceAnimation : Animation? = null
    var bounceAnimation1 : Animation? = null
    var bounceAnimation2 : Animation? = null
    var bounceAnimation3 : Animation? = null

    // Blocks further clicks while a click animation or level dialog is in progress
    var click_event = false

    // Ad loading starts before the animations run, and whether the ad has loaded is checked only
    // when the last entrance animation ends. clickEvents runs here and runs once more at the end
    // of that chain.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        advertiseDisplay()
        clickEvents()
        startAnimation()
    }

    // Sets this activity as the click listener of the settings icon and of the three game entries.
    // A later call sets the same listener again, replacing the earlier one.
    private fun clickEvents() {
        try {
            ivMenuSetting!!.setOnClickListener(this)
            parent_menu1!!.setOnClickListener(this)
            parent_menu2!!.setOnClickListener(this)
            parent_menu3!!.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Each branch sets click_event before it starts the bounce, so further taps on any of the four
    // views are ignored until the flag is cleared. It is cleared right after settings is launched,
    // or when the level dialog is cancelled or dismissed. Views with any other id do nothing.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivMenuSetting -> {
                if (!click_event) {
                    click_event = true
                    clickAnimation(ivMenuSetting)
                }
            }
            R.id.parent_menu1 -> {
                Utils.LogUtils("ClickEvent", "1=>$click_event")
                if (!click_event) {
                    click_event = true
                    clickAnimation(parent_menu1)
                }
            }
            R.id.parent_menu2 -> {
                if (!click_event) {
                    click_event = true
                    clickAnimation(parent_menu2)
                }
            }
            R.id.parent_menu3 -> {
                if (!click_event) {
                    click_event = true
                    clickAnimation(parent_menu3)
                }
            }
            else -> {
            }
        }
    }

    // Loads every animation and starts the background decorations and the welcome text together.
    // The game entries are then chained through end listeners: the welcome text first, then menu1,
    // then menu3, then menu2. An exception anywhere in here is printed and the remaining setup is
    // skipped.
    private fun startAnimation() {
        try {
            bounceAnimation = AnimationUtils.loadAnimation(applicationContext,
                R.anim.bounce_menu)
            bounceAnimation1 = AnimationUtils.loadAnimation(applicationContext,
                R.anim.bounce_menu_2)
            bounceAnimation2 = AnimationUtils.loadAnimation(applicationContext,
                R.anim.bounce_menu)
            bounceAnimation3 = AnimationUtils.loadAnimation(applicationContext,
                R.anim.bounce_menu_2)

            rotateAnimation = AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.rotate_setting
            )
            rotateAnimationFive = AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.rotate_setting_five
            )
            rotateAnimationFive2 = AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.rotate_setting_five
            )
            shakeANimation = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)
            fadeInAnimation = AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.fade_in_star
            )
            ivFiveMenuBg!!.visibility = View.VISIBLE
            ivFiveMenuBg!!.startAnimation(rotateAnimationFive)
            ivTMenuBg!!.visibility = View.VISIBLE
            ivTMenuBg!!.startAnimation(rotateAnimationFive2)
            tvMenuWelcome!!.visibility = View.VISIBLE
            tvMenuWelcome!!.startAnimation(bounceAnimation)
            ivHeartMenuBg!!.visibility = View.VISIBLE
            ivHeartMenuBg!!.startAnimation(shakeANimation)
            ivStarMenuBg!!.visibility = View.VISIBLE
            ivStarMenuBg!!.startAnimation(fadeInAnimation)

            // Menu items appear one after another: menu1, menu3, menu2
            bounceAnimation!!.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                // menu1 is made visible and bounces only after the welcome text's bounce has
                // finished.
                override fun onAnimationEnd(animation: Animation?) {
                    parent_menu1.visibility = View.VISIBLE
                    parent_menu1.startAnimation(bounceAnimation1)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })

            bounceAnimation1!!.setAnimationListener(object :Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                // menu3 comes second, before menu2, so the order on screen differs from the order
                // of the ids.
                override fun onAnimationEnd(animation: Animation?) {
                    parent_menu3.visibility = View.VISIBLE
                    parent_menu3.startAnimation(bounceAnimation2)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })

            bounceAnimation2!!.setAnimationListener(object :Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                // menu2 is the last entry, and the end of its animation closes the chain.
                override fun onAnimationEnd(animation: Animation?) {
                    parent_menu2.visibility = View.VISIBLE
                    parent_menu2.startAnimation(bounceAnimation3)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })

            bounceAnimation3!!.setAnimationListener(object :Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                // Once the whole chain has ended, the click listeners are set again and the ad may
                // be shown.
                override fun onAnimationEnd(animation: Animation?) {
                    clickEvents()

                    //Advertisement Display
                    val totalPlayCount = SharedPref.getIntValue(
                        applicationContext, SharedPref.TOTAL_PLAY_COUNT, 0
                    )
                    // The ad shows only after more than five plays: a stored count of 6 shows it,
                    // while 5, or a missing key read as 0, does not. It also shows only if loading
                    // has already finished; otherwise nothing is shown and nothing is retried
                    // here.
                    if (totalPlayCount > 5) {
                        if (mInterstitialAd!!.isLoaded()) {
                            mInterstitialAd!!.show()
                        }
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Plays the button sound and bounces the view: translationY runs from -50 to 0 pixels over 500
    // ms with a bounce interpolator, so the view jumps up and settles back. The view's action runs
    // only when the bounce ends, and the tap guard stays set for the whole bounce.
    fun clickAnimation(view: View) {
        try {
            Utils.playButtonSound(applicationContext)
            val animator = ObjectAnimator.ofFloat(view, "translationY", -50.0f, 0.0f)
            animator.duration = 500
            animator.interpolator = BounceInterpolator()
            animator.repeatCount = 0
            animator.start()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The settings icon opens SettingsActivity with a slide transition and clears
                    // the guard at once. Every other view opens the level dialog, which clears the
                    // guard when it closes.
                    if (view.id == R.id.ivMenuSetting) {
                        //Open setting
                        val intentSettingActivity = Intent(
                            this@MenuActivity, SettingsActivity::class.java
                        )
                        startActivity(intentSettingActivity)
                        overridePendingTransition(R.anim.slide_left, R.anim.slide_right)
                        click_event = false
                    } else {
                        //Open Dialog
                        openLevel(view)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Builds and shows the level picker for the tapped game entry. The view id chooses the dialog
    // color, the completion keys that decide whether levels 2 and 3 look locked, and the game
    // activity to start. Level 1 never has a lock check. The text colors set here are read back
    // later by the click listeners as the lock state.
    fun openLevel(view: View) {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_level, null, false)
            builder.setView(dialogView)
            alertDialog2 = builder.create()
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            alertDialog2.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val parent_level = dialogView.findViewById<View>(R.id.parentLevel) as ConstraintLayout
            val parentOrder = dialogView.findViewById<LinearLayout>(R.id.parentOrder)
            val background = parent_level.background

            //For initial value------------------------------------------
            var sortUpDownColor = R.color.stick_game_background
            // Picks the dialog color for each game and hides the order row for all three. An id
            // outside these three keeps the initial color.
            when (view.id) {
                R.id.parent_menu1 -> {
                    /* change color according to selection*/
                    sortUpDownColor = R.color.stick_game_background
                    parentOrder.visibility = View.GONE
                }
                R.id.parent_menu2 -> {
                    /* change color according to selection*/
                    sortUpDownColor = R.color.cube_math_background
                    parentOrder.visibility = View.GONE
                }
                R.id.parent_menu3 -> {
                    /* change color according to selection*/
                    sortUpDownColor = R.color.color4
                    parentOrder.visibility = View.GONE
                }
            }
            // Only a GradientDrawable background is recolored; any other background type keeps the
            // color from its layout.
            if (background is GradientDrawable) {
                background.setColor(
                    ContextCompat.getColor(
                        applicationContext,
                        sortUpDownColor
                    )
                )
            }
            //----------------------------------------------------------
            val tvLevel1 = dialogView.findViewById<View>(R.id.tvLevel1) as RegularTextView
            val tvLevel2 = dialogView.findViewById<View>(R.id.tvLevel2) as RegularTextView
            val tvLevel3 = dialogView.findViewById<View>(R.id.tvLevel3) as RegularTextView

            tvLevel1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Score state is reset first, so the game starts with TOTAL_RIGHT at 0 and
                    // with empty answer and time lists.
                    SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0)
                    Utils.rightAnswer.clear()
                    Utils.totalTimeTaken.clear()

                    Utils.playButtonSound(applicationContext)
                    // Dismissing the dialog fires its dismiss listener, which clears click_event
                    // before the game activity starts.
                    alertDialog2.dismiss()
                    //Store Game Count 1
                    SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME11_COUNT,
                        1
                    )

                    // Together with the calls around it, this sets the level 1 count of all three
                    // games to 1, not only the count of the tapped game.
                    SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME21_COUNT,
                        1
                    )

                    SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME31_COUNT,
                        1
                    )

                    // The tapped entry decides which activity starts. The level is passed as the
                    // string "1", not as an int.
                    when (view.id) {
                        R.id.parent_menu1 -> {
                            //And jump to Level Activity
                            val intent = Intent(
                                this@MenuActivity, SortItOutGameActivity::class.java
                            )
                            intent.putExtra("level", "1")
                            startActivity(intent)
                        }
                        R.id.parent_menu2 -> {
                            val intent =
                                Intent(this@MenuActivity, EvenOddGameActivity::class.java)
                            intent.putExtra("level", "1")
                            startActivity(intent)
                        }
                        R.id.parent_menu3 -> {
                            val intent =
                                Intent(this@MenuActivity, EvenOddBasicGameActivity::class.java)
                            intent.putExtra("level", "1")
                            startActivity(intent)
                        }
                    }
                }
            })

            tvLevel2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The reset runs before the lock check, so a tap on a locked level also clears
                    // the score state.
                    SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0)
                    Utils.rightAnswer.clear()
                    Utils.totalTimeTaken.clear()

                    // The lock state is read from the text color: white is what the completion
                    // check below sets when the previous level is not complete. The white and
                    // done_text colors must therefore stay distinct, or an unlocked level would
                    // read as locked.
                    if (tvLevel2.getCurrentTextColor() == ContextCompat.getColor(
                            applicationContext,
                            R.color.white
                        )
                    ) {
                        //Level locked: show alert message
                        if (!::alertDialog.isInitialized) {
                            // Before the first alert has been created, the lateinit alertDialog
                            // has no value, so this branch shows the alert without reading
                            // isShowing.
                            Utils.playButtonSound(applicationContext)
                            alertLevelDisplay("Please complete level 1")
                        } else {
                            // Once an alert exists, a new one is built only when the previous one
                            // is no longer showing, so repeated taps do not stack messages.
                            if (!alertDialog.isShowing()) {
                                Utils.playButtonSound(applicationContext)
                                alertLevelDisplay("Please complete level 1")
                            }
                        }
                    } else {
                        Utils.playButtonSound(applicationContext)
                        alertDialog2.dismiss()
                        // For an unlocked level 2, this sets the level 2 count key of all three
                        // games to 1 and then starts the tapped game with the level "2".
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME12_COUNT,
                            1
                        )

                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME22_COUNT,
                            1
                        )

                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME32_COUNT,
                            1
                        )

                        when (view.id) {
                            R.id.parent_menu1 -> {
                                //And jump to Level Activity
                                val intent = Intent(
                                    this@MenuActivity,
                                    SortItOutGameActivity::class.java
                                )
                                intent.putExtra("level", "2")
                                startActivity(intent)
                            }
                            R.id.parent_menu2 -> {
                                val intent =
                                    Intent(this@MenuActivity, EvenOddGameActivity::class.java)
                                intent.putExtra("level", "2")
                                startActivity(intent)
                            }
                            R.id.parent_menu3 -> {
                                val intent =
                                    Intent(
                                        this@MenuActivity,
                                        EvenOddBasicGameActivity::class.java
                                    )
                                intent.putExtra("level", "2")
                                startActivity(intent)
                            }
                        }
                    }
                }
            })

            tvLevel3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0)
                    Utils.rightAnswer.clear()
                    Utils.totalTimeTaken.clear()

                    // Applies the same lock rule as level 2, but reads level 3's own text color.
                    if (tvLevel3.currentTextColor == ContextCompat.getColor(
                            applicationContext,
                            R.color.white
                        )
                    ) {
                        //Level locked: show alert message
                        if (!::alertDialog.isInitialized) {
                            Utils.playButtonSound(applicationContext)
                            alertLevelDisplay("Please complete level 2")
                        } else {
                            if (!alertDialog.isShowing()) {
                                Utils.playButtonSound(applicationContext)
                                alertLevelDisplay("Please complete level 2")
                            }
                        }
                    } else {
                        Utils.playButtonSound(applicationContext)
                        alertDialog2.dismiss()
                        // For an unlocked level 3, this sets the level 3 count keys of all three
                        // games to 1 and starts the tapped game with the level "3".
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME13_COUNT,
                            1
                        )

                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME23_COUNT,
                            1
                        )

                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME33_COUNT,
                            1
                        )
                        when (view.id) {
                            R.id.parent_menu1 -> {
                                //And jump to Level Activity
                                val intent = Intent(
                                    this@MenuActivity,
                                    SortItOutGameActivity::class.java
                                )
                                intent.putExtra("level", "3")
                                startActivity(intent)
                            }
                            R.id.parent_menu2 -> {
                                val intent =
                                    Intent(this@MenuActivity, EvenOddGameActivity::class.java)
                                intent.putExtra("level", "3")
                                startActivity(intent)
                            }
                            R.id.parent_menu3 -> {
                                val intent =
                                    Intent(
                                        this@MenuActivity,
                                        EvenOddBasicGameActivity::class.java
                                    )
                                intent.putExtra("level", "3")
                                startActivity(intent)
                            }
                        }
                    }
                }
            })

            /* change color according to selected game--,0=>not complete,1=>complete*/
            when (view.id) {
                // For the first game, level 2 unlocks when TOTAL_GAME11_COMPLETE is non-zero, and
                // level 3 unlocks when TOTAL_GAME12_COMPLETE is non-zero. For example, flags of 1
                // and 0 give level 2 done_text on done_background and level 3 white on
                // disable_background, so only a tap on level 3 shows the alert.
                R.id.parent_menu1 -> {
                    val levelComplete11 = SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME11_COMPLETE,
                        0
                    )
                    // A missing key reads as 0 and counts as locked; any non-zero value counts as
                    // complete, not just 1.
                    if (levelComplete11 == 0) {
                        //In Not Complete
                        tvLevel2.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.white
                            )
                        )
                        tvLevel2.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.disable_background
                        )
                    } else {
                        tvLevel2.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.done_text
                            )
                        )
                        tvLevel2.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.done_background
                        )
                    }
                    val levelComplete12 = SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME12_COMPLETE,
                        0
                    )
                    if (levelComplete12 == 0) {
                        //In Not Complete
                        tvLevel3.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.white
                            )
                        )
                        tvLevel3.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.disable_background
                        )
                    } else {
                        tvLevel3.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.done_text
                            )
                        )
                        tvLevel3.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.done_background
                        )
                    }
                }
                // The second game applies the same rules with the GAME21 and GAME22 completion
                // keys.
                R.id.parent_menu2 -> {
                    val levelComplete11 = SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME21_COMPLETE,
                        0
                    )
                    if (levelComplete11 == 0) {
                        //In Not Complete
                        tvLevel2.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.white
                            )
                        )
                        tvLevel2.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.disable_background
                        )
                    } else {
                        tvLevel2.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.done_text
                            )
                        )
                        tvLevel2.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.done_background
                        )
                    }
                    val levelComplete12 = SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME22_COMPLETE,
                        0
                    )
                    if (levelComplete12 == 0) {
                        //In Not Complete
                        tvLevel3.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.white
                            )
                        )
                        tvLevel3.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.disable_background
                        )
                    } else {
                        tvLevel3.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.done_text
                            )
                        )
                        tvLevel3.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.done_background
                        )
                    }
                }
                // The third game applies the same rules with the GAME31 and GAME32 completion
                // keys.
                R.id.parent_menu3 -> {
                    val levelComplete11 = SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME31_COMPLETE,
                        0
                    )
                    if (levelComplete11 == 0) {
                        //In Not Complete
                        tvLevel2.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.white
                            )
                        )
                        tvLevel2.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.disable_background
                        )
                    } else {
                        tvLevel2.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.done_text
                            )
                        )
                        tvLevel2.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.done_background
                        )
                    }
                    val levelComplete12 = SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME32_COMPLETE,
                        0
                    )
                    if (levelComplete12 == 0) {
                        //In Not Complete
                        tvLevel3.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.white
                            )
                        )
                        tvLevel3.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.disable_background
                        )
                    } else {
                        tvLevel3.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.done_text
                            )
                        )
                        tvLevel3.background = ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.done_background
                        )
                    }
                }
            }

            // The window animation style is set before show(), so the dialog opens with it.
            if (alertDialog2.window != null) {
                alertDialog2.window!!.attributes.windowAnimations =
                    R.style.SlidingDialogAnimation
            }
            alertDialog2.show()

            // The size is adjusted after show(), copying the current window attributes first so
            // that only width and height change. The width is the _250sdp dimension converted to
            // int pixels, and the height wraps the content.
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(alertDialog2.window!!.attributes)
            lp.width = applicationContext.resources.getDimension(R.dimen._250sdp).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog2.window!!.attributes = lp
            // Both cancel and dismiss clear click_event, so the menu accepts taps again however
            // the dialog is closed.
            alertDialog2.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    Utils.LogUtils("ClickEvent", "2=>" + click_event)
                    click_event = false
                }
            })
            alertDialog2.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    Utils.LogUtils("ClickEvent", "3=>" + click_event)
                    click_event = false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Creates the interstitial ad and starts its first load. It also sets a listener that loads
    // again after a failed load or after the ad is closed, so a fresh ad can be ready for the next
    // show. A failed load logs its error code and retries right away.
    private fun advertiseDisplay() {
        try {
            mInterstitialAd = InterstitialAd(this)

            // set the ad unit ID
            mInterstitialAd?.setAdUnitId(resources.getString(R.string.admob_full_screen_live))

            // Load ads into Interstitial Ads
            if (mInterstitialAd != null) {
                mInterstitialAd!!.loadAd(AdRequest.Builder().build())
            }

            // reload ads after a failed load or after the ad is closed
            if (mInterstitialAd != null) {
                mInterstitialAd!!.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        Utils.LogUtils("AdsError", "=>Loaded")
                    }

                    override fun onAdFailedToLoad(i: Int) {
                        Utils.LogUtils("AdsError", "=>$i")
                        if (mInterstitialAd != null) {
                            mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                        }
                    }

                    override fun onAdOpened() {}
                    override fun onAdClosed() {
                        if (mInterstitialAd != null) {
                            mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                        }
                    }

                    override fun onAdLeftApplication() {}
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Builds and shows the lock message, which is non-cancelable, so only tvOk dismisses it. Each
    // call replaces alertDialog with a new dialog, and the callers' isShowing check keeps a second
    // one from opening while the first is visible.
    fun alertLevelDisplay(msg: String) {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_levelalert, null, false)
            builder.setView(dialogView)
            alertDialog = builder.create()
            alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val tvMessage = dialogView.findViewById<View>(R.id.tvMessage) as RegularTextView
            val tvOk = dialogView.findViewById<View>(R.id.tvOk) as RegularTextView
            tvMessage.text = msg
            tvOk.setOnClickListener { alertDialog.dismiss() }
            if (alertDialog.window != null) {
                alertDialog.window!!.attributes.windowAnimations =
                    R.style.SlidingDialogAnimation
            }
            alertDialog.setCancelable(false)
            alertDialog.show()

            // Sizes the dialog after show() the same way as the level dialog, but with the _200sdp
            // width.
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(alertDialog.window!!.attributes)
            lp.width = resources.getDimension(R.dimen._200sdp).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
