/*
 * Runs one question of an even/odd jumping game. Six distinct numbers from the level's range
 * appear in ascending order, a random parity is picked, and each tapped number tile makes a
 * character jump to it before a final jump to the end tile. Scoring compares, in order, the tapped
 * numbers of the chosen parity with every shown number of that parity, and adds one to a stored
 * right-answer count on a match. Each question relaunches the same intent until a per-level
 * SharedPref counter reaches 10; then the summed times and score go to a report database and a
 * result dialog offers replay, next level or exit. A CountDownTimer, or in "No Limit" mode a
 * background Timer, counts elapsed seconds into time; dialogs pause and restart the countdown.
 */
package com.solvebex.MathManEvenOdd.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.database.EducationGameDatabase
import com.solvebex.MathManEvenOdd.model.ReportData
import com.solvebex.MathManEvenOdd.utility.RegularTextView
import com.solvebex.MathManEvenOdd.utility.SharedPref
import com.solvebex.MathManEvenOdd.utility.Utils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_even_odd_game.*
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * All per-question state lives in plain fields. A new activity is started for each question, so
 * the lists and flags below start empty every time. The running score, the question counters and
 * the answer and time history are kept in SharedPref and Utils, which outlive the activity.
 */
class EvenOddGameActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * The six numbers drawn by getNumber, in shuffled order; getlist receives the same six values
     * and is then sorted.
     */
    var number1 = 0
    var number2 = 0
    var number3 = 0
    var number4 = 0
    var number5 = 0
    var number6 = 0
    /**
     * Inclusive bounds of the current level's range, set by getNumber: 1 to 50 for level "1", 51
     * to 100 for "2", 101 to 150 for "3".
     */
    var random_min = 0
    var random_max = 0
    /**
     * Drawn once per question by getRandomOp, and only its parity is used: even makes the even
     * numbers the targets, odd makes the odd ones. It defaults to 0, which counts as even.
     */
    var numberOp = 0
    /**
     * Pixel start offsets for the next jump animation. Each tap overwrites them from the tapped
     * view's position, so the next jump starts from there; both are 0 before the first jump.
     */
    var lastpostionX = 0f
    var lastpostionY = 0f
    /**
     * True once any number tile has been tapped; the end tile accepts a jump only after that.
     */
    var endclick = false
    /**
     * Set only when the end jump's animation finishes, and never cleared within this activity.
     */
    var endReached = false
    /**
     * Read only by displayResult; this class never sets it, so it stays false.
     */
    var helpTaken= false
    // Each question is a new activity, so the ad counter lives in the companion to outlast it.
    private companion object {
        var count_ads = 0
    }
    /**
     * Numbers the player tapped, in tap order and with duplicates kept; the tile handlers append
     * to it and checkResult reads it.
     */
    var outputlist = ArrayList<Int>()
    /**
     * The six shown numbers. setNumber sorts it ascending, so the expected tap order is always
     * ascending.
     */
    var getlist = ArrayList<Int>()
    /**
     * Parity splits filled by checkResult: getEvenlist and getOddlist come from getlist,
     * outputEvenlist and outputOddlist from outputlist.
     */
    var getEvenlist = ArrayList<Int>()
    var outputEvenlist = ArrayList<Int>()
    var getOddlist = ArrayList<Int>()
    var outputOddlist = ArrayList<Int>()
    /**
     * checkResult points these at the chosen parity's lists themselves, not copies: first holds
     * the expected sequence and second the tapped one.
     */
    var first = ArrayList<Int>()
    var second = ArrayList<Int>()
    /**
     * The result dialog. While it is showing, each countdown tick stops both clocks; isInitialized
     * checks guard reads made before displayResult has built it.
     */
    lateinit var alertDialog: AlertDialog
    /**
     * Level text from the "level" intent extra. It picks the number range, the SharedPref question
     * counter, the label and the next-level target.
     */
    var level = "1"
    /**
     * The help dialog; the help button checks it so a second dialog is not built while one is
     * open.
     */
    lateinit var alertDialogHelp: AlertDialog
    /**
     * Interstitial ad created by advertiseDisplay and shown from displayResult when the ad counter
     * allows.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Counts seconds only in "No Limit" mode. checkResult, displayResult and onDestroy cancel it,
     * and a cancelled java.util.Timer accepts no new tasks, so each activity has its own.
     */
    private var timer = Timer()
    /**
     * Elapsed seconds for this question, formatted into Utils.totalTimeTaken by checkResult. It is
     * volatile because in "No Limit" mode the Timer thread increments it while the main thread
     * reads it.
     */
    @Volatile var time = 0
    /**
     * Whole seconds left, from millisUntilFinished / 1000, so 4999 ms reads as 4; 0 ends the
     * question and 5 starts the heart warning.
     */
    var remainingTime = 0
    /**
     * The timer setting from SharedPref: "No Limit" or a number of seconds as text. The countdown
     * is only built for the second case, so each mCountDownTimer!! use is guarded by a comparison
     * with "No Limit".
     */
    var stgettime: String? = null
    /**
     * Countdown length in seconds, parsed from the same setting.
     */
    var getTime = 0
    /**
     * Null in "No Limit" mode; otherwise built once by callTimer and restarted by dialogs with
     * start().
     */
    var mCountDownTimer: CountDownTimer? = null
    var fadeInAnimation: Animation? = null
    var isClick = false
    var score = 0
    /**
     * Total of all recorded question times as HH:MM:SS, set by calculateTime just before the
     * report row is filled.
     */
    var totalTimeTakenGame:String? = null
    var duplicateDetected: Boolean = false
    /**
     * Player of the most recently built help dialog, kept so onDestroy can release it.
     */
    private var helpPlayer: SimpleExoPlayer? = null


    /**
     * The GAME2_FIRST flag is 0 only until the first launch, and it is set to 1 at once. The intro
     * prompt therefore appears only while that stored flag is unset, and init waits until the
     * prompt is dismissed; later launches start the question directly.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_even_odd_game)
        val status =
            SharedPref.getIntValue(applicationContext, SharedPref.GAME2_FIRST, 0)
        if (status == 0) {
            SharedPref.setIntValue(applicationContext, SharedPref.GAME2_FIRST, 1)
            firstVideoAlert()
        } else {
            init()
        }

    }

    /**
     * Sets up one question in a fixed order: ad loading, level, listeners, the question label, the
     * clock, then parity and numbers. If the "level" extra is absent, the !! throws and the catch
     * skips every later step.
     */
    fun init() {
        try {
            advertiseDisplay()

            level = intent.getStringExtra("level")!!

            clickEvents()
            // The label shows this level's stored question counter, 1 when unset. The else branch
            // serves level "3" and any other value.
            when (level) {
                "1" -> {
                    findViewById<RegularTextView>(R.id.tvLevelEvenOddGame).text =
                        "QUE : " + SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME21_COUNT,
                            1
                        )
                }
                "2" -> {
                    findViewById<RegularTextView>(R.id.tvLevelEvenOddGame).text =
                        "QUE : " + SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME22_COUNT,
                            1
                        )
                }
                else -> {
                    findViewById<RegularTextView>(R.id.tvLevelEvenOddGame).text =
                        "QUE : " + SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME23_COUNT,
                            1
                        )
                }
            }

            // The clock starts before the numbers are drawn, so the countdown is already running
            // when the tiles fill.
            callTimer()
            getRandomOp()
            // Example: numberOp 7 is odd, so the prompt asks for odd numbers and checkResult later
            // compares the odd lists.
            if (numberOp % 2 == 0) {
                findViewById<RegularTextView>(R.id.tvTimerEvenOddGame).text = "Jump on even Numbers"
            } else {
                findViewById<RegularTextView>(R.id.tvTimerEvenOddGame).text = "Jump on odd Numbers"
            }

            getNumber()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws six distinct numbers by shuffling the whole level range and taking its first six
     * entries, so no number can appear twice. Example: level "2" shuffles the 50 values 51 to 100
     * and keeps the first six.
     */
    private fun getNumber() {
        val list = java.util.ArrayList<Int>()
        when (level) {
            "1" -> {
                random_max = 50
                random_min = 1
            }
            "2" -> {
                random_max = 100
                random_min = 51
            }
            "3" -> {
                random_max = 150
                random_min = 101
            }
        }
        // Both ends are included, giving 50 values for each level.
        for (i in random_min..random_max) {
            list.add(i)
        }
        // Shuffling the full range and then taking a prefix is what keeps the six numbers
        // distinct.
        java.util.Collections.shuffle(list)
        // take the first six shuffled numbers of the range
        for (i in 0..6) {
            println(list[i])
            number1 = list[0]
            number2 = list[1]
            number3 = list[2]
            number4 = list[3]
            number5 = list[4]
            number6 = list[5]
        }

        // getlist keeps the draw order only until setNumber sorts it.
        getlist.add(number1)
        getlist.add(number2)
        getlist.add(number3)
        getlist.add(number4)
        getlist.add(number5)
        getlist.add(number6)

        setNumber()
    }


    private fun getRandomNumbers(): Int {
        try {
            when (level) {
                "1" -> {
                    random_max = 50
                    random_min = 1
                    return Random().nextInt(random_max - random_min + 1) + random_min
                }
                "2" -> {
                    random_max = 100
                    random_min = 51
                    return Random().nextInt(random_max - random_min + 1) + random_min
                }
                "3" -> {
                    random_max = 150
                    random_min = 101
                    return Random().nextInt(random_max - random_min + 1) + random_min
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }


    /**
     * Sorts getlist ascending and writes it into the six tiles in id order, so tv_target_1 shows
     * the smallest. checkResult relies on this sorted order as the expected tap order. Example:
     * draws 47, 8, 21, 3, 30, 14 fill the tiles with 3, 8, 14, 21, 30, 47.
     */
    private fun setNumber() {
        java.util.Collections.sort(getlist)

        Log.e("TAG", "List Sort : " + getlist)
        findViewById<TextView>(R.id.tv_target_1).text = "" + getlist[0]
        findViewById<TextView>(R.id.tv_target_2).text = "" + getlist[1]
        findViewById<TextView>(R.id.tv_target_3).text = "" + getlist[2]
        findViewById<TextView>(R.id.tv_target_4).text = "" + getlist[3]
        findViewById<TextView>(R.id.tv_target_5).text = "" + getlist[4]
        findViewById<TextView>(R.id.tv_target_6).text = "" + getlist[5]

    }

    /**
     * Routes every game tap to onClick, which tells the views apart by id.
     */
    private fun clickEvents() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBackEvenOddGame).setOnClickListener(this)
            findViewById<RegularTextView>(R.id.tvDoneEvenOddGame).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivHelpEvenOddGame).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_target_1).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_target_2).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_target_3).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_target_4).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_target_5).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_target_6).setOnClickListener(this)
            findViewById<ImageView>(R.id.iv_end).setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches by view id. A tile tap records its number and starts a 1.8 s jump; the end tile
     * finishes the route; Done scores and moves on; back and help pause the countdown first.
     */
    override fun onClick(v: View) {
        try {
            Utils.playButtonSound(applicationContext)
            when (v.id) {
                R.id.tvDoneEvenOddGame -> {
                    // endReached is set when the jump to the end lands, so Done only scores the
                    // question once the player has reached the end. Before that, even during a
                    // jump, it pauses the countdown and shows the destination prompt.
                    if (!endReached){

                        if (stgettime != "No Limit") {
                            // The countdown is cancelled before the prompt opens, and the prompt's
                            // OK starts it again.
                            mCountDownTimer!!.cancel()
                        }
                        destinationAlert()
                    } else {
                        // Scoring path: checkResult records this answer, then the level's counter
                        // decides what comes next. Below 10 it is bumped and the same intent is
                        // relaunched, so the next question keeps the level extra; at 10 the result
                        // dialog appears. Example: counter 9 becomes 10 and relaunches; Done on
                        // that question reads 10 and calls displayResult.
                        when (level) {
                            "1" -> {

                                checkResult()

                                if (SharedPref.getIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME21_COUNT,
                                        1
                                    ) < 10
                                ) {
                                    SharedPref.setIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME21_COUNT,
                                        SharedPref.getIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME21_COUNT,
                                            1
                                        ) + 1,
                                    )
                                    // Relaunching the same intent gives a fresh activity with
                                    // empty lists, finish drops this one, and
                                    // overridePendingTransition(0, 0) suppresses the switch
                                    // animation.
                                    startActivity(intent)
                                    finish()
                                    overridePendingTransition(0, 0)
                                } else {
                                    // checkResult has already cancelled the countdown; this cancel
                                    // comes before the result dialog is built.
                                    if (stgettime != "No Limit") {
                                        mCountDownTimer!!.cancel()
                                    }

                                    displayResult()
                                }

                            }
                            "2" -> {
                                checkResult()

                                if (SharedPref.getIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME22_COUNT,
                                        1
                                    ) < 10
                                ) {
                                    SharedPref.setIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME22_COUNT,
                                        SharedPref.getIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME22_COUNT,
                                            1
                                        ) + 1,
                                    )
                                    startActivity(intent)
                                    finish()
                                    overridePendingTransition(0, 0)
                                } else {
                                    if (stgettime != "No Limit") {
                                        mCountDownTimer!!.cancel()
                                    }

                                    displayResult()
                                }
                            }
                            else  -> {
                                checkResult()

                                if (SharedPref.getIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME23_COUNT,
                                        1
                                    ) < 10
                                ) {
                                    SharedPref.setIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME23_COUNT,
                                        SharedPref.getIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME23_COUNT,
                                            1
                                        ) + 1,
                                    )
                                    startActivity(intent)
                                    finish()
                                    overridePendingTransition(0, 0)
                                } else {
                                    if (stgettime != "No Limit") {
                                        mCountDownTimer!!.cancel()
                                    }

                                    displayResult()
                                }
                            }
                        }
                    }
                    Log.e("TAG", "List + GetList: " + getlist.toString())
                    Log.e("TAG", "List + OutList: " + outputlist.toString())
                }
                // Every tile handler takes the same steps: swap the start image and show the
                // character, animate it from the last offsets to a point derived from this tile's
                // position, store new offsets, and append the tile's number to outputlist. The
                // number is recorded when the jump starts, not when it lands.
                R.id.tv_target_1 -> {
                    iv_start.background = ContextCompat.getDrawable(this, R.drawable.c1)
                    iv_start_daglu.visibility = View.VISIBLE
                    iv_start_daglu.background =
                        ContextCompat.getDrawable(this, R.drawable.daglu2)
                    Log.e("TAG", "lastpostionX: " + lastpostionX)
                    endclick = true
                    // TranslateAnimation takes from-X, to-X, from-Y, to-Y as pixel offsets from
                    // the character's laid-out position. The divisors differ per tile and fix
                    // where each jump lands; for this tile the target Y is a fixed 1.5 px.
                    val anim: Animation = TranslateAnimation(
                        lastpostionX,
                        tv_target_1.x / 1.6f,
                        lastpostionY,
                        1.5f
                    )
                    // fillAfter keeps the character at the jump's end point once the animation
                    // stops instead of snapping back.
                    anim.fillAfter = true
                    anim.duration = 1800
                    iv_start_daglu.bringToFront()
                    iv_start_daglu.startAnimation(anim)
                    // These offsets become the start of the next jump.
                    lastpostionX = tv_target_1.x - tv_target_1.width
                    lastpostionY = tv_target_1.y - tv_target_1.height / 2
                    // Tapping the same tile twice appends its number twice, and a list with an
                    // extra entry can no longer match the expected one.
                    outputlist.add(tv_target_1.getText().toString().toInt())


                    // All tiles and the end tile are disabled for the length of the jump so no
                    // second jump can start mid-flight; onAnimationEnd turns them back on and
                    // restores the resting image.
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            tv_target_1.isClickable = false
                            tv_target_2.isClickable = false
                            tv_target_3.isClickable = false
                            tv_target_4.isClickable = false
                            tv_target_5.isClickable = false
                            tv_target_6.isClickable = false
                            iv_end.isClickable = false
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            tv_target_1.isClickable = true
                            tv_target_2.isClickable = true
                            tv_target_3.isClickable = true
                            tv_target_4.isClickable = true
                            tv_target_5.isClickable = true
                            tv_target_6.isClickable = true
                            iv_end.isClickable = true
                            iv_start_daglu.background =
                                ContextCompat.getDrawable(
                                    this@EvenOddGameActivity,
                                    R.drawable.daglu1
                                )
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                }

                R.id.tv_target_2 -> {
                    iv_start.background = ContextCompat.getDrawable(this, R.drawable.c1)
                    iv_start_daglu.visibility = View.VISIBLE
                    iv_start_daglu.background =
                        ContextCompat.getDrawable(this, R.drawable.daglu2)
                    Log.e("TAG", "lastpostionX: " + lastpostionX)
                    endclick = true
                    val anim: Animation = TranslateAnimation(
                        lastpostionX,
                        tv_target_2.x / 1.3f,
                        lastpostionY,
                        1.5f
                    )
                    anim.fillAfter = true
                    anim.duration = 1800
                    iv_start_daglu.bringToFront()
                    iv_start_daglu.startAnimation(anim)

                    // Width and height come from tv_target_1 for every tile, so all offsets assume
                    // tiles the size of the first.
                    lastpostionX = tv_target_2.x - tv_target_1.width
                    lastpostionY = tv_target_2.y - tv_target_1.height / 2
                    Log.e("TAG", "lastpostionX: " + lastpostionX)
                    outputlist.add(tv_target_2.getText().toString().toInt())

                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            tv_target_1.isClickable = false
                            tv_target_2.isClickable = false
                            tv_target_3.isClickable = false
                            tv_target_4.isClickable = false
                            tv_target_5.isClickable = false
                            tv_target_6.isClickable = false
                            iv_end.isClickable = false
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            tv_target_1.isClickable = true
                            tv_target_2.isClickable = true
                            tv_target_3.isClickable = true
                            tv_target_4.isClickable = true
                            tv_target_5.isClickable = true
                            tv_target_6.isClickable = true
                            iv_end.isClickable = true
                            iv_start_daglu.background =
                                ContextCompat.getDrawable(
                                    this@EvenOddGameActivity,
                                    R.drawable.daglu1
                                )
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                }

                R.id.tv_target_3 -> {
                    iv_start.background = ContextCompat.getDrawable(this, R.drawable.c1)
                    iv_start_daglu.visibility = View.VISIBLE
                    iv_start_daglu.background =
                        ContextCompat.getDrawable(this, R.drawable.daglu2)
                    endclick = true
                    val anim: Animation = TranslateAnimation(
                        lastpostionX,
                        tv_target_3.x / 1.2f,
                        lastpostionY,
                        1.5f
                    )
                    anim.fillAfter = true
                    anim.duration = 1800
                    iv_start_daglu.bringToFront()
                    iv_start_daglu.startAnimation(anim)
                    lastpostionX = tv_target_3.x - tv_target_1.width
                    lastpostionY = tv_target_3.y - tv_target_1.height / 2
                    outputlist.add(tv_target_3.getText().toString().toInt())

                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            tv_target_1.isClickable = false
                            tv_target_2.isClickable = false
                            tv_target_3.isClickable = false
                            tv_target_4.isClickable = false
                            tv_target_5.isClickable = false
                            tv_target_6.isClickable = false
                            iv_end.isClickable = false
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            tv_target_1.isClickable = true
                            tv_target_2.isClickable = true
                            tv_target_3.isClickable = true
                            tv_target_4.isClickable = true
                            tv_target_5.isClickable = true
                            tv_target_6.isClickable = true
                            iv_end.isClickable = true
                            iv_start_daglu.background =
                                ContextCompat.getDrawable(
                                    this@EvenOddGameActivity,
                                    R.drawable.daglu1
                                )
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                }

                R.id.tv_target_4 -> {
                    iv_start.background = ContextCompat.getDrawable(this, R.drawable.c1)
                    iv_start_daglu.visibility = View.VISIBLE
                    iv_start_daglu.background =
                        ContextCompat.getDrawable(this, R.drawable.daglu2)
                    endclick = true
                    // From this tile on, the target Y is the tile's own y divided by 1.2 rather
                    // than the fixed value used for the first three tiles.
                    val anim: Animation = TranslateAnimation(
                        lastpostionX,
                        tv_target_4.x / 1.2f,
                        lastpostionY,
                        tv_target_4.y / 1.2f
                    )
                    anim.fillAfter = true
                    anim.duration = 1800
                    iv_start_daglu.bringToFront()
                    iv_start_daglu.startAnimation(anim)
                    lastpostionX = tv_target_4.x - tv_target_1.width
                    lastpostionY = tv_target_4.y - tv_target_1.height / 2
                    Log.e("TAG", "lastpostionX: " + lastpostionX)
                    outputlist.add(tv_target_4.getText().toString().toInt())

                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            tv_target_1.isClickable = false
                            tv_target_2.isClickable = false
                            tv_target_3.isClickable = false
                            tv_target_4.isClickable = false
                            tv_target_5.isClickable = false
                            tv_target_6.isClickable = false
                            iv_end.isClickable = false
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            tv_target_1.isClickable = true
                            tv_target_2.isClickable = true
                            tv_target_3.isClickable = true
                            tv_target_4.isClickable = true
                            tv_target_5.isClickable = true
                            tv_target_6.isClickable = true
                            iv_end.isClickable = true
                            iv_start_daglu.background =
                                ContextCompat.getDrawable(
                                    this@EvenOddGameActivity,
                                    R.drawable.daglu1
                                )
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                }

                R.id.tv_target_5 -> {
                    iv_start.background = ContextCompat.getDrawable(this, R.drawable.c1)
                    iv_start_daglu.visibility = View.VISIBLE
                    iv_start_daglu.background =
                        ContextCompat.getDrawable(this, R.drawable.daglu2)
                    Log.e("TAG", "lastpostionX: " + lastpostionX)
                    endclick = true
                    val anim: Animation = TranslateAnimation(
                        lastpostionX,
                        tv_target_5.x / 1.3f,
                        lastpostionY,
                        tv_target_5.y / 1.2f
                    )
                    anim.fillAfter = true
                    anim.duration = 1800
                    iv_start_daglu.bringToFront()
                    iv_start_daglu.startAnimation(anim)
                    lastpostionX = tv_target_5.x - tv_target_1.width
                    lastpostionY = tv_target_5.y - tv_target_1.height / 2
                    outputlist.add(tv_target_5.getText().toString().toInt())


                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            tv_target_1.isClickable = false
                            tv_target_2.isClickable = false
                            tv_target_3.isClickable = false
                            tv_target_4.isClickable = false
                            tv_target_5.isClickable = false
                            tv_target_6.isClickable = false
                            iv_end.isClickable = false
                        }

                        override fun onAnimationEnd(animation: Animation) {

                            tv_target_1.isClickable = true
                            tv_target_2.isClickable = true
                            tv_target_3.isClickable = true
                            tv_target_4.isClickable = true
                            tv_target_5.isClickable = true
                            tv_target_6.isClickable = true
                            iv_end.isClickable = true
                            iv_start_daglu.background =
                                ContextCompat.getDrawable(
                                    this@EvenOddGameActivity,
                                    R.drawable.daglu1
                                )
                        }

                        override fun onAnimationRepeat(animation: Animation) {}

                    })

                }

                R.id.tv_target_6 -> {
                    iv_start.background = ContextCompat.getDrawable(this, R.drawable.c1)
                    iv_start_daglu.visibility = View.VISIBLE
                    iv_start_daglu.background =
                        ContextCompat.getDrawable(this, R.drawable.daglu2)
                    endclick = true
                    val anim: Animation = TranslateAnimation(
                        lastpostionX,
                        tv_target_6.x / 1.6f,
                        lastpostionY,
                        tv_target_6.y / 1.2f
                    )
                    anim.fillAfter = true
                    anim.duration = 1800
                    iv_start_daglu.bringToFront()
                    iv_start_daglu.startAnimation(anim)
                    lastpostionX = tv_target_6.x - tv_target_1.width
                    lastpostionY = tv_target_6.y - tv_target_1.height / 2
                    outputlist.add(tv_target_6.getText().toString().toInt())

                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            tv_target_1.isClickable = false
                            tv_target_2.isClickable = false
                            tv_target_3.isClickable = false
                            tv_target_4.isClickable = false
                            tv_target_5.isClickable = false
                            tv_target_6.isClickable = false
                            iv_end.isClickable = false
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            tv_target_1.isClickable = true
                            tv_target_2.isClickable = true
                            tv_target_3.isClickable = true
                            tv_target_4.isClickable = true
                            tv_target_5.isClickable = true
                            tv_target_6.isClickable = true
                            iv_end.isClickable = true
                            iv_start_daglu.background =
                                ContextCompat.getDrawable(
                                    this@EvenOddGameActivity,
                                    R.drawable.daglu1
                                )
                        }

                        override fun onAnimationRepeat(animation: Animation) {}

                    })


                }

                // The end tile carries no number, so its jump changes only the offsets and never
                // adds to outputlist.
                R.id.iv_end -> {

                    // The end jump is allowed only after at least one tile tap.
                    if (endclick) {
                        iv_start.background = ContextCompat.getDrawable(this, R.drawable.c1)
                        iv_start_daglu.visibility = View.VISIBLE
                        iv_start_daglu.background =
                            ContextCompat.getDrawable(this, R.drawable.daglu2)
                        // The target X divides the end tile's x by 6.6, a larger factor than any
                        // number tile uses.
                        val anim: Animation = TranslateAnimation(
                            lastpostionX,
                            iv_end.x / 6.6f,
                            lastpostionY,
                            iv_end.y / 1.2f
                        )
                        anim.fillAfter = true
                        anim.duration = 1800
                        iv_start_daglu.bringToFront()
                        iv_start_daglu.startAnimation(anim)
                        lastpostionX = iv_end.x - tv_target_1.width
                        lastpostionY = iv_end.y - tv_target_1.height / 2


                        anim.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {
                                tv_target_1.isClickable = false
                                tv_target_2.isClickable = false
                                tv_target_3.isClickable = false
                                tv_target_4.isClickable = false
                                tv_target_5.isClickable = false
                                tv_target_6.isClickable = false
                                iv_end.isClickable = false
                            }

                            // Landing marks the route finished: endReached lets Done score the
                            // question. Unlike a tile jump, every tile and the end tile stay
                            // disabled, so the tapped sequence can no longer change.
                            override fun onAnimationEnd(animation: Animation) {
                                endReached = true
                                iv_end.isClickable = false
                                tv_target_1.isClickable = false
                                tv_target_2.isClickable = false
                                tv_target_3.isClickable = false
                                tv_target_4.isClickable = false
                                tv_target_5.isClickable = false
                                tv_target_6.isClickable = false
                                iv_start_daglu.background =
                                    ContextCompat.getDrawable(
                                        this@EvenOddGameActivity,
                                        R.drawable.daglu1
                                    )
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })


                    } else {
                        // With no tile tapped yet, the countdown is paused and a prompt asks for a
                        // number.
                        if (stgettime != "No Limit") {
                            mCountDownTimer!!.cancel()
                        }

                        // The end tile stays disabled behind the prompt; the prompt's OK enables
                        // it again.
                        iv_end.isClickable = false
                        destinationMainAlert()
                    }

                }

                R.id.ivBackEvenOddGame -> {
                    // The countdown is cancelled before leaving; Utils.gameBackPress handles the
                    // rest unless managePressBack is set.
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.cancel()
                    }

                    onBackPressed()
                }


                R.id.ivHelpEvenOddGame -> {
                    if (stgettime != "No Limit") {
                        // With the countdown cancelled the progress bar is reset to 0; closing
                        // help starts the countdown again.
                        mCountDownTimer!!.cancel()
                        findViewById<ProgressBar>(R.id.activeProgress_even_odd_game).progress = 0
                    }

                    // isInitialized guards the first use of the lateinit; after that, a new dialog
                    // is built only when the last one is closed, so repeated taps cannot stack
                    // help dialogs.
                    if (!this::alertDialogHelp.isInitialized) {
                        helpDialog(false)
                    } else {
                        if (!alertDialogHelp.isShowing) {
                            helpDialog(false)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the destination dialog layout with its text replaced by a prompt to pick a number. OK
     * dismisses it, restarts the countdown when one exists and makes the end tile tappable again.
     * It is not cancelable, so OK is the only way out and the paused countdown cannot be left
     * stopped by tapping outside.
     */
    private fun destinationMainAlert() {
        try {
            val dialogNotReadyBuilder = AlertDialog.Builder(this)
            val inflaterNotReadyCheck = layoutInflater
            val dialogNotReady =
                inflaterNotReadyCheck.inflate(R.layout.dialog_destination, null, false)
            dialogNotReadyBuilder.setView(dialogNotReady)
            val notReadyDialog = dialogNotReadyBuilder.create()
            val notReadyWindow = notReadyDialog.window
            // A transparent window background lets the layout's own shape show.
            notReadyWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
            val notReadyOk =
                dialogNotReady.findViewById<RegularTextView>(R.id.tvOk_dialog_destination)

            val tvMessage =
                dialogNotReady.findViewById<RegularTextView>(R.id.tvMessage_dialog_destination)
            tvMessage.text = "Please Select At least One Number"

            notReadyOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(this@EvenOddGameActivity)
                    notReadyDialog.dismiss()
                    if (stgettime != "No Limit") {
                        // CountDownTimer.start runs again from the full getTime seconds, while
                        // time keeps the seconds already counted.
                        mCountDownTimer!!.start()
                    }

                    iv_end.isClickable = true
                }

            })

            if (notReadyDialog.window != null) notReadyDialog.window!!.attributes.windowAnimations =
                R.style.SlidingDialogAnimation
            notReadyDialog.setCancelable(false)
            notReadyDialog.show()
            // The size is applied after show by copying the shown window's attributes, so only
            // width and height change: 200 sdp wide and as tall as the content.
            val notReadyDialoglp = WindowManager.LayoutParams()
            notReadyDialoglp.copyFrom(notReadyDialog.window!!.attributes)
            notReadyDialoglp.width =
                resources.getDimension(R.dimen._200sdp).toInt()
            notReadyDialoglp.height = WindowManager.LayoutParams.WRAP_CONTENT
            notReadyDialog.window!!.attributes = notReadyDialoglp

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     /**
      * Records one question's outcome: bumps TOTAL_PLAY_COUNT and the ad counter, appends this
      * question's time, stops both clocks, then splits the shown and tapped numbers by parity.
      * Only the chosen parity is compared, so taps on numbers of the other parity are ignored.
      * Example: shown 3, 8, 14, 21, 30, 47 with an even numberOp expect 8, 14, 30; taps 8, 21, 14,
      * 30 match, taps 14, 8, 30 do not.
      */
     private fun checkResult() {

        try {

            SharedPref.setIntValue(
                applicationContext,
                SharedPref.TOTAL_PLAY_COUNT,
                SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_PLAY_COUNT, 0) + 1,
            )

            // This increment is not checked against the ad threshold; only displayResult's delayed
            // task shows ads.
            count_ads++
            Utils.totalTimeTaken.add(getTimeFormat(time))
            timer.cancel()
            timer.purge()
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
            var size: Int = getlist.size
            var sizeOutput: Int = outputlist.size
            // Both loops keep the original order: getlist is already sorted, and outputlist is in
            // tap order.
            for (el in 0..size - 1) {
                if (getlist[el] % 2 == 0) {
                    getEvenlist.add(getlist[el])
                } else {
                    getOddlist.add(getlist[el])
                }
            }
            for (el in 0..sizeOutput - 1) {
                if (outputlist[el] % 2 == 0) {
                    outputEvenlist.add(outputlist[el])
                } else {
                    outputOddlist.add(outputlist[el])
                }
            }

            if (numberOp % 2 == 0) {
                first = getEvenlist
                second = outputEvenlist
                // The expected list is stored as its toString text, such as "[8, 14, 30]", and
                // displayResult later prints one answer line per stored entry.
                Utils.rightAnswer.add(getEvenlist.toString())
                Log.e("TAG", "checkResult: $first")
            } else {
                first = getOddlist
                second = outputOddlist
                Utils.rightAnswer.add(getOddlist.toString())
                Log.e("TAG", "checkResult: $first")
            }

            // The comparison is order-sensitive, so the right numbers tapped out of ascending
            // order score nothing. A match adds one to TOTAL_RIGHT, which persists across the
            // relaunched questions.
            if (isEqual(first, second)) {
                SharedPref.setIntValue(
                    applicationContext,
                    SharedPref.TOTAL_RIGHT,
                    SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) + 1,
                )

        } } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a full-screen, non-cancelable dialog that plays the bundled raw video through
     * ExoPlayer. videoComplete and stopPosition are locals captured by the listeners, so each
     * dialog keeps its own playback state. openInit is true only when the dialog is opened from
     * the first-launch prompt; then closing it runs init, otherwise it restarts the paused
     * countdown.
     */
    private fun helpDialog(openInit: Boolean) {
        try {
            var videoComplete = false
            var stopPosition:Long = 0


            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_help, null, false)
            builder.setView(dialogView)
            alertDialogHelp = builder.create()
            val window = alertDialogHelp.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val videoBtn = dialogView.findViewById<AppCompatImageView>(R.id.ivVideoButton)
            val ivCancel = dialogView.findViewById<AppCompatImageView>(R.id.ivCancelButton)

            val playerView = dialogView.findViewById<PlayerView>(R.id.videoView)
            val player: SimpleExoPlayer = SimpleExoPlayer.Builder(playerView.context).build()
            // Stored so onDestroy can release a player that is still open when the activity goes
            // away.
            helpPlayer = player
            player.repeatMode = Player.REPEAT_MODE_OFF

            // once the video has ended, the play button restarts it from the beginning
            player.addListener(object : Player.EventListener {
                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_ENDED) {
                        videoComplete = true
                        videoBtn.setImageResource(R.drawable.play_button)
                    }
                }
            })
            playerView.player = player
            val userAgent: String =
                Util.getUserAgent(playerView.context, playerView.context.getString(R.string.app_name))
            val mediaSource: MediaSource = ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(playerView.context, userAgent),
                DefaultExtractorsFactory()
            )
                .createMediaSource(
                    MediaItem.fromUri(
                        RawResourceDataSource.buildRawResourceUri(
                            R.raw.evenodd
                        )
                    )
                )

            // Preparing with resetPosition and resetState set starts from the beginning, and
            // playWhenReady begins playback once buffered.
            player.prepare(mediaSource, true, false)
            player.playWhenReady = true


            ivCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(this@EvenOddGameActivity)
                    // Released before dismiss, so this dialog's player is finished; the next help
                    // tap builds a new dialog and player.
                    player.release()

                    alertDialogHelp.dismiss()
                    // init() starts the first countdown itself; an in-game help restarts the
                    // paused one.
                    if (openInit) {
                        init()
                    } else if (stgettime != "No Limit") {
                        mCountDownTimer!!.start()
                    }

                }
            })


            videoBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(this@EvenOddGameActivity)

                    // Pausing stores the position and resuming seeks back to it.
                    if (player.isPlaying) {
                        videoBtn.setImageResource(R.drawable.play_button)
                        stopPosition = player.currentPosition
                        player.pause()
                    } else
                    {
                        videoBtn.setImageResource(R.drawable.pause)
                        if (videoComplete) {
                            videoComplete = false
                            player.prepare(mediaSource, true, false)
                            player.playWhenReady = true
                        } else {
                            player.playWhenReady = true
                            player.seekTo(stopPosition)
                        }
                    }
                }
            })




            if (alertDialogHelp.window != null) alertDialogHelp.window!!.attributes.windowAnimations =
                R.style.SlidingDialogAnimation
            alertDialogHelp.setCancelable(false)
            alertDialogHelp.show()
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialogHelp.window!!.attributes)
            // Both dimensions match the parent so the video dialog fills the screen.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            alertDialogHelp.window!!.attributes = layoutParams


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts one of two clocks from the KEY_TIMER setting, "120" when unset. "No Limit" hides the
     * progress bar and heart, then counts time up each second on the Timer thread after a 1 s
     * delay, with no way to run out. Any other value must parse as whole seconds, and the
     * countdown then drives the progress bar, the time-out path and the five-second warning.
     */
    private fun callTimer() {
        try {
            stgettime = SharedPref.getValue(this, SharedPref.KEY_TIMER, "120")
            if (stgettime == "No Limit") {
                findViewById<ProgressBar>(R.id.activeProgress_even_odd_game).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivheart_even_odd_game).visibility = View.GONE
                try {
                    val doAsynchronousTask: TimerTask = object : TimerTask() {
                        override fun run() {
                            time++
                        }
                    }
                    // Fixed rate: first tick after 1000 ms, then every 1000 ms, each adding one to
                    // time.
                    timer.scheduleAtFixedRate(doAsynchronousTask, 1000, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // toInt throws for a value that is neither "No Limit" nor a number; the outer
                // catch then leaves mCountDownTimer null.
                getTime = SharedPref.getValue(this, SharedPref.KEY_TIMER, "120")!!.toInt()
                findViewById<ProgressBar>(R.id.activeProgress_even_odd_game).progress = time
                // One tick per 1000 ms over getTime seconds; a setting of 120 gives a 120000 ms
                // countdown.
                mCountDownTimer = object : CountDownTimer((getTime * 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // While the result dialog is on screen, a tick stops both clocks instead
                        // of counting, so no more time builds up behind it.
                        if (this@EvenOddGameActivity::alertDialog.isInitialized && alertDialog.isShowing) {
                            timer.cancel()
                            timer.purge()
                            mCountDownTimer!!.cancel()
                        } else {
                            Log.v("Log_tag", "Tick of Progress" + time + millisUntilFinished)
                            Log.e("TAG", "onTick: " + getTime)
                            time++
                            val progress: Int = time * 100 / (getTime * 1000 / 1000)
                            findViewById<ProgressBar>(R.id.activeProgress_even_odd_game).progress =
                                progress
                            Log.e("TAG", "onTick progrss:  $progress")
                            remainingTime = (millisUntilFinished / 1000).toInt()
                            // Time-out path: the question is scored with whatever has been tapped
                            // so far, whether or not the end was reached, and then the same
                            // counter logic as Done relaunches or shows the results.
                            if (remainingTime == 0) {
                                checkResult()

                                when (level) {
                                    "1" -> {
                                        if (SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME21_COUNT,
                                                1
                                            ) < 10
                                        ) {
                                            SharedPref.setIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME21_COUNT,
                                                SharedPref.getIntValue(
                                                    applicationContext,
                                                    SharedPref.TOTAL_GAME21_COUNT,
                                                    1
                                                ) + 1,
                                            )
                                            startActivity(intent)
                                            finish()
                                            overridePendingTransition(0, 0)
                                        } else {
                                            if (stgettime != "No Limit") {
                                                mCountDownTimer!!.cancel()
                                            }

                                            displayResult()
                                        }
                                    }
                                    "2" -> {
                                        if (SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME22_COUNT,
                                                1
                                            ) < 10
                                        ) {
                                            SharedPref.setIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME22_COUNT,
                                                SharedPref.getIntValue(
                                                    applicationContext,
                                                    SharedPref.TOTAL_GAME22_COUNT,
                                                    1
                                                ) + 1,
                                            )
                                            startActivity(intent)
                                            finish()
                                            overridePendingTransition(0, 0)
                                        } else {
                                            if (stgettime != "No Limit") {
                                                mCountDownTimer!!.cancel()
                                            }

                                            displayResult()
                                        }

                                    }
                                    else -> {
                                        if (SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME23_COUNT,
                                                1
                                            ) < 10
                                        ) {
                                            SharedPref.setIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME23_COUNT,
                                                SharedPref.getIntValue(
                                                    applicationContext,
                                                    SharedPref.TOTAL_GAME23_COUNT,
                                                    1
                                                ) + 1,
                                            )
                                            startActivity(intent)
                                            finish()
                                            overridePendingTransition(0, 0)
                                        } else {
                                            if (stgettime != "No Limit") {
                                                mCountDownTimer!!.cancel()
                                            }

                                            displayResult()
                                        }
                                    }
                                }



                            } else if (remainingTime == 5) {
                                // At 5 s left the heart plays the fade animation as a warning.
                                fadeInAnimation = AnimationUtils.loadAnimation(
                                    applicationContext,
                                    R.anim.fade_in_star
                                )
                                findViewById<AppCompatImageView>(R.id.ivheart_even_odd_game).startAnimation(
                                    fadeInAnimation
                                )
                            }
                            Log.e("TAG", "Time Remening: $remainingTime")
                        }
                    }

                    // If onFinish is reached without the 0 branch having moved on, it settles the
                    // question as a tick at 0 s would.
                    override fun onFinish() {
                        onTick(0)
                        findViewById<ProgressBar>(R.id.activeProgress_even_odd_game).setProgress(0)
                    }
                }
                // Starts the countdown right away; dialogs later cancel and restart it.
                mCountDownTimer!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun generateEvenNumber(min: Int, max: Int): Int {
        var min = min
        var max = max

        // If the min number is odd, increase it by 1 to make it even.
        if (min % 2 == 1) {
            min++
        }

        // If the max number is odd, decrease it by 1 to make it even.
        if (max % 2 == 1) {
            max--
        }

        // Generate a random number between the min and max numbers (inclusive) that is even.
        return (Random().nextInt(max - min) + min + 1) / 2 * 2
    }


    /**
     * Stores and returns the value of Utils.getRandomNumber(10, 1), of which callers use only the
     * parity. If that call throws, numberOp keeps 0, which counts as even.
     */
    fun getRandomOp(): Int {
        try {
            numberOp = Utils.getRandomNumber(10, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return numberOp
    }

    /**
     * First-launch prompt with two exits. OK opens help with openInit true, so init runs when the
     * video dialog is closed; skip runs init at once. It is not cancelable, so one of these two
     * buttons must be used.
     */
    fun firstVideoAlert() {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogView =
                inflater.inflate(R.layout.dialog_firstvideo, null, false)
            builder.setView(dialogView)
            val alertDialog = builder.create()
            val window = alertDialog.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val tvOk = dialogView.findViewById<RegularTextView>(R.id.tvOk)
            val tvskip = dialogView.findViewById<RegularTextView>(R.id.tvskip)

            tvOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(this@EvenOddGameActivity)
                    alertDialog.dismiss()
                    helpDialog(true)
                }

            })


            tvskip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(this@EvenOddGameActivity)
                    alertDialog.dismiss()
                    init()
                }
            })


            if (alertDialog.window != null) alertDialog.window!!.attributes.windowAnimations =
                R.style.SlidingDialogAnimation
            alertDialog.setCancelable(false)
            alertDialog.show()
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialog.window!!.attributes)
            layoutParams.width =
                resources.getDimension(R.dimen._200sdp).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = layoutParams

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates this activity's interstitial and starts loading it. A failed load and a closed ad
     * both request a new ad, and displayResult checks isLoaded before showing.
     */
    private fun advertiseDisplay() {
        try {

            mInterstitialAd = InterstitialAd(this)
            if (mInterstitialAd != null)
                mInterstitialAd!!.setAdUnitId(resources.getString(R.string.admob_full_screen_live))
            if (mInterstitialAd != null) mInterstitialAd!!.loadAd(
                AdRequest.Builder().build()
            )
            if (mInterstitialAd != null) mInterstitialAd!!.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    Utils.LogUtils("AdsError", "=>Loaded")
                }

                override fun onAdFailedToLoad(i: Int) {
                    Utils.LogUtils("AdsError", "=>$i")
                    mInterstitialAd?.loadAd(AdRequest.Builder().build())
                }

                override fun onAdOpened() {}
                override fun onAdClosed() {
                    mInterstitialAd?.loadAd(AdRequest.Builder().build())
                }

                override fun onAdLeftApplication() {}
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Checks the sizes, then compares the two lists element by element in order; equal contents in
     * a different order count as different. Example: [8, 14, 30] against [8, 30, 14] is false. Two
     * empty lists are equal, so when no number of the chosen parity is shown, tapping none of that
     * parity is a right answer.
     */
    inline fun <reified T> isEqual(first: List<T>, second: List<T>): Boolean {
        if (first.size != second.size) {
            return false
        }
        return first.toTypedArray() contentEquals second.toTypedArray()
    }

    /**
     * Ends a level after its tenth question: stops both clocks, sums the times and saves a
     * ReportData row with date, total time, score as "n/10", level and game id "2", then marks the
     * level complete in SharedPref and shows the result dialog. The dialog offers replay, the next
     * level or exit, and an ad may follow two seconds later.
     */
    private fun displayResult() {
        try {

            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
            // Cancels the Timer of "No Limit" mode as well.
            timer.cancel()
            timer.purge()



            // Must run before the row is filled, because time_taken reads totalTimeTakenGame with
            // !!.
            calculateTime()

            val database = EducationGameDatabase(applicationContext)
            var data = ReportData()
            data.report_date = Utils.getCurrentDate()
            data.time_taken = totalTimeTakenGame!!
            if (helpTaken){
                when (level) {
                    "1" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME21_COMPLETE,
                            1
                        )
                        // Example: TOTAL_RIGHT 7 is stored as "7/10".
                        data.score = (SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_RIGHT,
                            0
                        ).toString() + "/10")
                    }
                    "2" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME22_COMPLETE,
                            1
                        )
                        data.score = (SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_RIGHT,
                            0
                        ).toString() + "/10")
                    } "3" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME23_COMPLETE,
                            1
                        )
                        data.score = (SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_RIGHT,
                            0
                        ).toString() + "/10")
                    }
                }

            }else{
                when (level) {
                    "1" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME21_COMPLETE,
                            1
                        )
                        data.score = (SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_RIGHT,
                            0
                        ).toString() + "/10")
                    }
                    "2" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME22_COMPLETE,
                            1
                        )
                        data.score = (SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_RIGHT,
                            0
                        ).toString() + "/10")
                    } "3" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME23_COMPLETE,
                            1
                        )
                        data.score = (SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_RIGHT,
                            0
                        ).toString() + "/10")
                    }
                }
            }


            data.level = level
            data.game_id = "2"


            // One report row per finished level, tagged with game id "2" and the level.
            database.addReportData(data)





            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogView =
                inflater.inflate(R.layout.dialog_result, null, false)
            builder.setView(dialogView)
            // Assigned to the field so the countdown's onTick can see that the result dialog is
            // showing.
            alertDialog = builder.create()
            val window = alertDialog.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)

            val mainBack =
                dialogView.findViewById<ConstraintLayout>(R.id.parentLevel)

            val tvResult = dialogView.findViewById<RegularTextView>(R.id.tvResult)
            val tvResultAction1 =
                dialogView.findViewById<RegularTextView>(R.id.tvResultAction1)
            val tvResultAction2 =
                dialogView.findViewById<RegularTextView>(R.id.tvResultAction2)
            val tvResultAction3 =
                dialogView.findViewById<RegularTextView>(R.id.tvResultAction3)

            val tvTimer =
                dialogView.findViewById<RegularTextView>(R.id.tvTimer)

            val tvScore =
                dialogView.findViewById<RegularTextView>(R.id.tvScore)
            var colorBackgroound: Int = R.color.wrong_ans


            // More than 5 of 10 counts as a pass: 6 or more gets the correct-answer colour and an
            // encouraging line, 5 or fewer the wrong-answer colour and message.
            if (SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) > 5) {
                colorBackgroound = R.color.correct_ans
            }
            // Only a GradientDrawable background is recoloured; any other drawable keeps its look.
            when (val mDrawable: Drawable? = mainBack.background) {
                is GradientDrawable -> // cast to 'GradientDrawable'
                    mDrawable.setColor(
                        ContextCompat.getColor(
                            applicationContext,
                            colorBackgroound
                        )
                    )
            }
            if (SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) > 5) {
                tvResult.text = Utils.getEncourageString(applicationContext)
            } else {
                tvResult.text = applicationContext.resources.getString(R.string.wrong_ans)
            }

            // One line per recorded question, each holding the expected list saved by checkResult.
            // Entries after the first are preceded by an extra newline, leaving a blank line
            // between answers.
            for (el in 0..Utils.rightAnswer.size-1) {
                if (el == 0) {
                    tvTimer.text = "Ans " + (el+1) + " : " + Utils.rightAnswer[el] + "\n"
                } else {
                    tvTimer.text = tvTimer.text.toString() + "\nAns " + (el+1) + " : " + Utils.rightAnswer[el] + "\n"
                }
            }


            // Score and total time; the text is the same for all three levels.
            when (level) {
                "1" -> {
                    tvScore.text = "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT,
                        0
                    ) + " out of 10" + "\n(Time : " + totalTimeTakenGame + ")"
                }
                "2" -> {
                    tvScore.text = "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT,
                        0
                    ) + " out of 10" + "\n(Time : " + totalTimeTakenGame + ")"
                }
                "3" -> {
                    tvScore.text = "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT,
                        0
                    ) + " out of 10" + "\n(Time : " + totalTimeTakenGame + ")"
                }
            }


            // Replay resets the running score, the answer list, the times and this level's question
            // counter to 1, then relaunches the same level.
            tvResultAction1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(applicationContext)
                    alertDialog.dismiss()
                    // The running score is reset first, so the replayed level starts at 0 right
                    // answers.
                    SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT,
                        0,
                    )
                    Utils.rightAnswer.clear()
                    Utils.totalTimeTaken.clear()
                    when (level) {
                        "1" -> {
                            SharedPref.setIntValue(
                                applicationContext,
                                SharedPref.TOTAL_GAME21_COUNT,
                                1
                            )
                        }
                        "2" -> {
                            SharedPref.setIntValue(
                                applicationContext,
                                SharedPref.TOTAL_GAME22_COUNT,
                                1
                            )
                        }
                        else -> {
                            SharedPref.setIntValue(
                                applicationContext,
                                SharedPref.TOTAL_GAME23_COUNT,
                                1
                            )
                        }
                    }
                    // The same intent still carries the level extra, so the same level replays
                    // from question 1.
                    startActivity(intent)
                    finish()
                    overridePendingTransition(0, 0)
                }
            })


            // Level 3 is the last level, so it has no next-level button.
            when (level) {
                "1" -> {
                    tvResultAction3.visibility = View.VISIBLE
                }
                "2" -> {
                    tvResultAction3.visibility = View.VISIBLE
                }
                "3" -> {
                    tvResultAction3.visibility = View.GONE
                }
                else -> {
                    tvResultAction3.visibility = View.VISIBLE
                }
            }

            // Starts a fresh activity one level up: 1 goes to 2, and 2 goes to 3. As from the menu,
            // the score, the answers and the times are cleared and that level's counter starts at 1.
            tvResultAction3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(applicationContext)
                    alertDialog.dismiss()
                    SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0)
                    Utils.rightAnswer.clear()
                    Utils.totalTimeTaken.clear()
                    // A new intent carries only the new level, and that level's counter is reset
                    // so its label starts at question 1. No overridePendingTransition call follows
                    // here, so the default transition plays.
                    val intent =
                        Intent(this@EvenOddGameActivity, EvenOddGameActivity::class.java)
                    when (level) {
                        "1" -> {
                            intent.putExtra("level", "2")
                            SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_GAME22_COUNT, 1)
                        }
                        "2" -> {
                            intent.putExtra("level", "3")
                            SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_GAME23_COUNT, 1)
                        }
                    }
                    startActivity(intent)
                    finish()
                }
            })


            tvResultAction2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(applicationContext)
                    alertDialog.dismiss()
                    // Setting managePressBack makes onBackPressed take the plain back path instead
                    // of Utils.gameBackPress.
                    Utils.managePressBack = true
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.cancel()
                    }

                    onBackPressed()
                }

            })


            if (alertDialog.window != null) alertDialog.window!!.attributes.windowAnimations =
                R.style.SlidingDialogAnimation
            // Not cancelable, so one of the three buttons must close it.
            alertDialog.setCancelable(false)
            alertDialog.show()
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialog.window!!.attributes)
            layoutParams.width =
                applicationContext.resources.getDimension(R.dimen._300sdp).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = layoutParams



            // Two seconds after the dialog opens, the shared ad counter is bumped once more and a
            // loaded ad is shown when the count is a multiple of 5. Example: a count of 14 becomes
            // 15 here and shows a loaded ad; 10 becomes 11 and shows none.
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    count_ads++
                    if (count_ads % 5 == 0) {
                        if (mInterstitialAd!!.isLoaded) {
                            mInterstitialAd!!.show()
                        }

                    }
                }

            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sums every HH:MM:SS entry in Utils.totalTimeTaken into seconds and formats the total the
     * same way. Example: "00:01:05" and "00:00:58" add up to 65 + 58 = 123 s, shown as "00:02:03".
     * An empty list gives "00:00:00".
     */
    private fun calculateTime() {
        var totalSeconds:Long = 0
        for (value in Utils.totalTimeTaken) {
            val token: List<String> = value.split(":")
            totalSeconds += (token[2].toInt() + token[1].toInt() * 60 + token[0].toInt() * 3600).toLong()
        }
        // Seconds are split back into hours, then minutes below the hour, then seconds below the
        // minute.
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        totalTimeTakenGame = format(hours) + ":" + format(minutes) +
                ":" + format(seconds)
    }
    /**
     * Pads values below 10 with a leading zero; larger values print as they are, so 125 hours
     * shows as "125".
     */
    private fun format(l: Long): String {
        return if (l < 10) "0$l" else l.toString()
    }

    /**
     * Splits a number of seconds into hours, minutes and seconds: 3725 gives "01:02:05". Minutes
     * and seconds wrap at 60 and hours do not, so the hours field can exceed two digits.
     */
    private fun getTimeFormat(time: Int): String {
        try {
            val hours = time / 3600
            val minutes = time % 3600 / 60
            val secs = time % 60
            return String.format("%02d:%02d:%02d", hours, minutes, secs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "Time: 00:00:00"
    }


    /**
     * Shown when Done is tapped before the end is reached, with the layout's own message kept. OK
     * restarts the paused countdown from its full length. Done stays tappable, so each early tap
     * opens this dialog again.
     */
    fun destinationAlert() {
        try {
            val dialogNotReadyBuilder = AlertDialog.Builder(this)
            val inflaterNotReadyCheck = layoutInflater
            val dialogNotReady =
                inflaterNotReadyCheck.inflate(R.layout.dialog_destination, null, false)
            dialogNotReadyBuilder.setView(dialogNotReady)
            val notReadyDialog = dialogNotReadyBuilder.create()
            val notReadyWindow = notReadyDialog.window
            notReadyWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
            val notReadyOk =
                dialogNotReady.findViewById<RegularTextView>(R.id.tvOk_dialog_destination)


            notReadyOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.playButtonSound(this@EvenOddGameActivity)

                    notReadyDialog.dismiss()

                    // Guarded because the countdown exists only when a time limit is set.
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.start()
                    }

                }
            })


            if (notReadyDialog.window != null) notReadyDialog.window!!.attributes.windowAnimations =
                R.style.SlidingDialogAnimation
            notReadyDialog.setCancelable(false)
            notReadyDialog.show()
            val notReadyDialoglp = WindowManager.LayoutParams()
            notReadyDialoglp.copyFrom(notReadyDialog.window!!.attributes)
            notReadyDialoglp.width =
                resources.getDimension(R.dimen._200sdp).toInt()
            notReadyDialoglp.height = WindowManager.LayoutParams.WRAP_CONTENT
            notReadyDialog.window!!.attributes = notReadyDialoglp

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Two paths. After the result dialog's exit, managePressBack is cleared and the activity
     * closes normally; otherwise Utils.gameBackPress handles the press. Clearing the flag first
     * makes it apply to a single back press.
     */
    override fun onBackPressed() {
        if (Utils.managePressBack) {
            Utils.managePressBack = false
            super.onBackPressed()
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }

        } else {
            Utils.gameBackPress(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Stops both timers so their callbacks don't keep running after the activity is gone. The
     * countdown is null if init never ran, as while the first-launch prompt is open. An open help
     * video's player is released too.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (stgettime != "No Limit") {
            mCountDownTimer?.cancel()
        }
        helpPlayer?.release()

        timer.purge()
        timer.cancel()
    }

}
