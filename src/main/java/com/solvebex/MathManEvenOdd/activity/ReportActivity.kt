/*
 * Shows saved reports for one of three games in a table chosen by tabs, and shows a play button
 * when the chosen game has no reports. onCreate wires the clicks and loads game "1". A tab tap
 * restyles the tabs, sets game_id and bounces the tapped tab; only when the bounce ends does
 * getData clear the table and then either fill it through setData or reveal the play button.
 * click_event blocks further tab taps while a bounce runs, and game_id picks which game activity
 * the play button opens. Every step catches its exceptions and only prints the stack trace.
 */
package com.solvebex.MathManEvenOdd.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.database.EducationGameDatabase
import com.solvebex.MathManEvenOdd.model.ReportData
import com.solvebex.MathManEvenOdd.utility.RegularTextView
import com.solvebex.MathManEvenOdd.utility.Utils

class ReportActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the zoom_out animation; startAnimation loads it again on every call rather than
     * reusing it.
     */
    var zoomAnimation: Animation? = null
    /**
     * True from the start of a tab bounce until its onAnimationEnd; the tab branches of onClick
     * check it, so a second tab tap during the 500 ms bounce is ignored.
     */
    var click_event = false
    /**
     * Rows of the game now shown; getData clears and refills it, and setData reads it.
     */
    var report_list = ArrayList<ReportData>()
    /**
     * Game of the last tapped tab, "1" to "3". It starts at "1" to match the first getData call,
     * and only the play button branch reads it.
     */
    var game_id: String = "1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        // Runs after setContentView, because findViewById finds nothing before the layout is set.
        clickEvents()
        getData("1")
    }
    private fun clickEvents() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
            findViewById<RegularTextView>(R.id.tvGame1Report).setOnClickListener(this)
            findViewById<RegularTextView>(R.id.tvGame2Report).setOnClickListener(this)
            findViewById<RegularTextView>(R.id.tvGame3Report).setOnClickListener(this)
            findViewById<RegularTextView>(R.id.tvPlayButton).setOnClickListener(this)
        } catch (e: Exception) {
            // If a view is missing, the null from findViewById throws here, and the listeners
            // after it are never set.
            e.printStackTrace()
        }
    }

    private fun getData(game_id: String) {
        try {
            // Hides the card first, so startAnimation can show it again with a fresh zoom.
            findViewById<CardView>(R.id.parentTable).visibility = View.GONE
            // Both the list and the row views are cleared, so switching tabs replaces the previous
            // game's rows instead of appending to them.
            report_list.clear()
            findViewById<LinearLayout>(R.id.parentReportTable).removeAllViews()
            val dbHelper = EducationGameDatabase(applicationContext)
            // getAllReports is called separately for the log, for the size check and for the rows,
            // so the rows added are those of the last call.
            Utils.LogUtils("DatabaseData", "=>${dbHelper.getAllReports(game_id).size}")
            // With reports, the table is filled and the play button is hidden. With none, for
            // example game "2" with 0 rows, the empty card still zooms in and the play button
            // appears.
            if (dbHelper.getAllReports(game_id).size > 0) {
                report_list.addAll(dbHelper.getAllReports(game_id))
                findViewById<RegularTextView>(R.id.tvPlayButton).visibility = View.GONE
                // setData starts the zoom itself once all rows are added.
                setData()
            } else {
                startAnimation()
                findViewById<RegularTextView>(R.id.tvPlayButton).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setData() {
        try {
            // Adds one raw_report row per report, in list order.
            for (i in 0 until report_list.size) {
                val inflater: LayoutInflater = LayoutInflater.from(applicationContext)
                // The parent is passed with attachToRoot false, so the row's layout params resolve
                // against that ConstraintLayout but the row is not attached there. It is added to
                // parentReportTable below.
                val view: View = inflater.inflate(
                    R.layout.raw_report, findViewById<ConstraintLayout>(R.id.layout_main_sort_it_out),
                    false
                )
                val tvReportDate = view.findViewById<RegularTextView>(R.id.tvReportDate)
                val tvReporttime = view.findViewById<RegularTextView>(R.id.tvReporttime)
                val tvReportScore = view.findViewById<RegularTextView>(R.id.tvReportScore)
                val tvReportLevel = view.findViewById<RegularTextView>(R.id.tvReportLevel)
                // Each report field is shown as it is stored, with no formatting.
                tvReportDate.text = report_list[i].report_date
                tvReporttime.text = report_list[i].time_taken
                tvReportScore.text = report_list[i].score
                tvReportLevel.text = report_list[i].level
                findViewById<LinearLayout>(R.id.parentReportTable).addView(view)
            }
            // Runs once, after the loop, so the card zooms in with the whole table already built.
            startAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        try {
            // The sound plays on every click, including tab taps ignored during a bounce.
            Utils.playButtonSound(applicationContext)
            // A null view throws here; the catch below swallows it.
            when (v!!.id) {
                R.id.tvGame1Report -> {
                    if (!click_event) {
                        findViewById<RegularTextView>(R.id.tvGame1Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab_active)
                        findViewById<RegularTextView>(R.id.tvGame2Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab)
                        findViewById<RegularTextView>(R.id.tvGame3Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab)

                        findViewById<RegularTextView>(R.id.tvGame1Report).setTextColor(
                            ContextCompat.getColor(this, R.color.white)
                        )
                        findViewById<RegularTextView>(R.id.tvGame2Report).setTextColor(
                            ContextCompat.getColor(this, R.color.exo_gray)
                        )
                        findViewById<RegularTextView>(R.id.tvGame3Report).setTextColor(
                            ContextCompat.getColor(this, R.color.exo_gray)
                        )
                        clickAnimation(findViewById<RegularTextView>(R.id.tvGame1Report))
                        // game_id changes at tap time, while the rows for it load only when the
                        // bounce ends.
                        game_id = "1"
                    }
                }
                R.id.tvGame2Report -> {
                    if (!click_event) {
                        findViewById<RegularTextView>(R.id.tvGame1Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab)
                        findViewById<RegularTextView>(R.id.tvGame2Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab_active)
                        findViewById<RegularTextView>(R.id.tvGame3Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab)

                        findViewById<RegularTextView>(R.id.tvGame1Report).setTextColor(
                            ContextCompat.getColor(this, R.color.exo_gray)
                        )
                        findViewById<RegularTextView>(R.id.tvGame2Report).setTextColor(
                            ContextCompat.getColor(this, R.color.white)
                        )
                        findViewById<RegularTextView>(R.id.tvGame3Report).setTextColor(
                            ContextCompat.getColor(this, R.color.exo_gray)
                        )
                        clickAnimation(findViewById<RegularTextView>(R.id.tvGame2Report))
                        game_id = "2"
                    }
                }
                R.id.tvGame3Report -> {
                    if (!click_event) {

                        findViewById<RegularTextView>(R.id.tvGame1Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab)
                        findViewById<RegularTextView>(R.id.tvGame2Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab)
                        findViewById<RegularTextView>(R.id.tvGame3Report).background =
                            ContextCompat.getDrawable(this, R.drawable.tab_active)

                        findViewById<RegularTextView>(R.id.tvGame1Report).setTextColor(
                            ContextCompat.getColor(this, R.color.exo_gray)
                        )
                        findViewById<RegularTextView>(R.id.tvGame2Report).setTextColor(
                            ContextCompat.getColor(this, R.color.exo_gray)
                        )
                        findViewById<RegularTextView>(R.id.tvGame3Report).setTextColor(
                            ContextCompat.getColor(this, R.color.white)
                        )
                        clickAnimation(findViewById<RegularTextView>(R.id.tvGame3Report))
                        game_id = "3"
                    }
                }
                // This branch does not check click_event, so during a bounce it already uses the
                // newly tapped game.
                R.id.tvPlayButton -> {
                    // "1" opens SortItOutGameActivity, "2" opens EvenOddGameActivity and "3" opens
                    // EvenOddBasicGameActivity. Each starts at level "1" and finishes this screen,
                    // so going back does not return here. Any other value does nothing.
                    when (game_id) {
                        "1" -> {
                            val intent = Intent(this, SortItOutGameActivity::class.java)
                            intent.putExtra("level", "1")
                            startActivity(intent)
                            finish()
                        }
                        "2" -> {
                            val intent = Intent(this, EvenOddGameActivity::class.java)
                            intent.putExtra("level", "1")
                            startActivity(intent)
                            finish()
                        }
                        "3" -> {
                            val intent = Intent(this, EvenOddBasicGameActivity::class.java)
                            intent.putExtra("level", "1")
                            startActivity(intent)
                            finish()
                        }
                    }
                }
                R.id.ivBack -> {
                    // Goes through the override below, so the back icon gets the same exit
                    // transition as the system back.
                    onBackPressed()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startAnimation() {
        try {
            zoomAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_out)
            // The card is made visible before the animation starts, so it is shown whether or not
            // there are rows.
            findViewById<CardView>(R.id.parentTable).visibility = View.VISIBLE
            findViewById<CardView>(R.id.parentTable).startAnimation(zoomAnimation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Bounces the tapped tab, then loads the reports of the matching game
    private fun clickAnimation(view: View) {
        try {
            // Set before the animation starts and cleared only in onAnimationEnd, so tab taps stay
            // blocked for the whole bounce.
            click_event = true
            // Moves the tab from 50 pixels above its place back down to it; BounceInterpolator
            // makes it bounce as it lands.
            val animator = ObjectAnimator.ofFloat(
                view,
                "translationY",
                -50f, 0f
            )
            animator.duration = 500
            animator.interpolator = BounceInterpolator()
            // With no repeats the animation plays once, so onAnimationEnd fires once and getData
            // runs once per tap.
            animator.repeatCount = 0
            animator.start()
            // The listener is added just after start(), but the end callback comes on a later
            // frame, so it still arrives.
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Maps the tapped view's id back to its game number; any other view loads
                    // nothing.
                    when (view.id) {
                        R.id.tvGame1Report -> {
                            getData("1")
                        }
                        R.id.tvGame2Report -> {
                            getData("2")
                        }
                        R.id.tvGame3Report -> {
                            getData("3")
                        }
                    }
                    // Runs after getData, which catches its own exceptions, so the tabs are always
                    // unlocked once the bounce ends.
                    click_event = false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super, so it applies to this screen's exit: the revealed screen uses
        // "nothing" and this one slides out with "bottom_down".
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }
}
