/*
 * Runs one question of an even/odd quiz: it shows a random number whose range depends on the
 * "level" extra, asks whether that number is even or odd, and takes a True or False tap. Each
 * question is its own activity instance; after a tap or a timeout the level's question counter in
 * SharedPref goes up and the same intent is relaunched, until the counter reaches 10 and the
 * result dialog is shown and a report row is saved. State that outlives one question sits in
 * SharedPref (question counters, TOTAL_RIGHT, TOTAL_PLAY_COUNT), in the Utils lists and in the
 * companion's count_ads. onCreate either shows the first-run intro or calls init(), which builds
 * the question and then starts callTimer(). A tap leads through a delayed levelResult() to
 * checkResult() and then either a relaunch or displayResult(), while the help dialog pauses the
 * countdown and restarts it when closed.
 */
package com.solvebex.MathManEvenOdd.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator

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
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import java.util.Random
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_even_odd_basic_game.*

class EvenOddBasicGameActivity : AppCompatActivity(), View.OnClickListener {
    // Random value from 1 to 10 set by getRandomOp(); only its parity is used, to choose which
    // question is asked.
    var numberOp = 0
    // The number shown on screen; its range comes from the level in getRandomNumbers().
    var number = 0
    var askedParity = 0
    var numberParity = 0
    var score = 0
    // Set by the True or False tap. While either is true, a countdown tick at 0 s leaves the
    // question alone, and checkResult() uses them to decide which button's tag is the player's
    // answer.
    var trueclick = false
    var falseclick = false
    // Created and starts loading in advertiseDisplay() on every init(); displayResult() shows it
    // only if it has finished loading by then.
    private var mInterstitialAd: InterstitialAd? = null
    // Scratch bounds shared by getRandomNumbers() and getRandomOp(); whichever ran last leaves its
    // values here, so after init() they hold 1 and 10.
    var random_min = 0
    var random_max = 0
    // Timer setting read from SharedPref KEY_TIMER, "120" by default. "No Limit" selects the
    // counting Timer; any other value is parsed as seconds for the countdown. It is null until
    // callTimer() runs, and null compares unequal to "No Limit".
    var stgettime: String? = null
    var helpTaken = false
    // Countdown length in seconds, parsed from stgettime; also the denominator of the progress
    // percentage.
    var getTime = 0
    // Created only in countdown mode and stays null in "No Limit" mode, so every cancel here is
    // guarded by the stgettime check.
    var mCountDownTimer: CountDownTimer? = null
    // Counts seconds on its own background thread, and only in "No Limit" mode. A cancelled
    // java.util.Timer can't schedule again, which is fine because each question gets a new
    // activity and a new Timer.
    private var timer = Timer()
    // Whole seconds left, as read by the most recent countdown tick.
    var remainingTime = 0
    // Seconds spent on this question. In "No Limit" mode the Timer's thread writes it, hence
    // @Volatile; in countdown mode onTick raises it on the main thread. checkResult() stores it in
    // Utils.totalTimeTaken.
    @Volatile var time = 0
    // Help video dialog. onClick checks isInitialized before isShowing so that the first help tap
    // doesn't throw.
    lateinit var alertDialogHelp: AlertDialog
    // Player of the latest help dialog, kept so onDestroy can release it.
    private var helpPlayer: SimpleExoPlayer? = null
    // Either "TRUE" or "FALSE". checkResult() compares it with the tapped button's tag as a
    // string, so the layout tags must match these exactly.
    var ans_opration: String? = null
    // Sum of every question's time for the round as HH:MM:SS, filled by calculateTime() just
    // before the report is saved.
    var totalTimeTakenGame: String? = null
    // Tag of the tapped button. It stays null when time runs out with no tap, and null never
    // equals ans_opration, so a timeout counts as a wrong answer.
    var click: String? = null
    // "1", "2" or "3" from the intent extra. It picks the number range and which SharedPref
    // question counter and completion flag are used.
    var level = "1"
    // Result dialog. Once it is showing, each countdown tick stops the timers instead of counting.
    lateinit var alertDialog: AlertDialog
    // Warning animation, loaded on the tick that reads 5 seconds left.
    var fadeInAnimation: Animation? = null
    // Each question is a new activity, so the ad counter lives in the companion to outlast it.
    private companion object {
        var count_ads = 0
    }
    // GAME3_FIRST at 0 means this game has never been opened. The flag is set to 1 before the
    // intro is shown, so the intro appears only once. Both of the intro's buttons end in init(),
    // so the game starts only after the player chooses.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_even_odd_basic_game)
        if (SharedPref.getIntValue(applicationContext, SharedPref.GAME3_FIRST, 0) != 0) {
            init()
        } else {
            SharedPref.setIntValue(
                applicationContext,
                SharedPref.GAME3_FIRST,
                1
            )
            firstVideoAlert()
        }
    }

    // Builds one question. Example: level "2" draws 74, which is even, so numberParity is 1;
    // numberOp 7 is odd, so "Is this an Odd Number ?" is shown with askedParity 0, and the answer
    // is "FALSE". The answer is set before callTimer() runs so that a timeout can be scored. Any
    // exception skips the remaining steps, leaving no question and no timer.
    fun init() {
        try {
            advertiseDisplay()
            // A missing "level" extra makes !! throw here; the catch below then leaves the screen
            // without a question or timer.
            level = intent.getStringExtra("level")!!
            Log.e(
                "TAG",
                "init: " + SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_GAME31_COUNT, 1)
            )
            // Shows the level's 1-based question counter, which defaults to 1 when it was never
            // stored. Any level other than "1" or "2" reads the level-3 counter.
            when (level) {
                "1" -> tvLevelEvenOddBasicGame.text = "QUE : " + SharedPref.getIntValue(
                    applicationContext,
                    SharedPref.TOTAL_GAME31_COUNT, 1
                )
                "2" -> tvLevelEvenOddBasicGame.text = "QUE : " + SharedPref.getIntValue(
                    applicationContext,
                    SharedPref.TOTAL_GAME32_COUNT, 1
                )
                else -> tvLevelEvenOddBasicGame.text = "QUE : " + SharedPref.getIntValue(
                    applicationContext,
                    SharedPref.TOTAL_GAME33_COUNT, 1
                )
            }
            // Listeners are attached before the timer starts, so the player can answer from the
            // first tick.
            clickEvents()
            number = getRandomNumbers()
            tv_number_even_odd_basic_game!!.text = number.toString()
            // numberParity is 1 when the shown number is even and 0 when it is odd.
            numberParity = if (number % 2 == 0) {
                1
            } else {
                0
            }
            // The return value is ignored; the result is read back from numberOp.
            getRandomOp()

            // numberOp values 2, 4, 6, 8 and 10 ask about even and 1, 3, 5, 7 and 9 about odd,
            // five of each.
            if (numberOp % 2 == 0) {
                tvQueEvenOddBasicGame!!.text = "Is this an Even Number?"
            } else {
                tvQueEvenOddBasicGame!!.text = "Is this an Odd Number ?"
            }
            // askedParity is 1 when the question asks about even and 0 when it asks about odd. So
            // numberParity == askedParity means the statement shown is true.
            askedParity = if (numberOp % 2 == 0) {
                1
            } else {
                0
            }
            // The correct answer is TRUE when the number's parity matches the asked parity
            ans_opration = if (numberParity == askedParity) {
                "TRUE"
            } else {
                "FALSE"
            }

            callTimer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Starts the per-question clock in one of two modes chosen by the KEY_TIMER setting. In "No
    // Limit" mode a Timer only counts seconds and nothing ends the question but a tap. Otherwise a
    // CountDownTimer ticks once a second, fills the progress bar, warns at 5 seconds and, at 0
    // seconds with no tap yet, scores the question and moves on just as levelResult() does.
    private fun callTimer() {
        try {
            stgettime = SharedPref.getValue(
                this,
                SharedPref.KEY_TIMER,
                "120"
            )
            // The heart and progress bar mean nothing without a limit, so both are hidden.
            if (stgettime == "No Limit") {
                ivheart_even_odd_basic_game!!.visibility = View.GONE
                activeProgress_even_odd_basic_game!!.visibility = View.GONE
                try {
                    val timerTask: TimerTask = object : TimerTask() {
                        override fun run() {
                            time++
                        }
                    }
                    // The first increment comes 1000 ms after scheduling and one follows every
                    // 1000 ms after that, on the Timer's thread.
                    timer.scheduleAtFixedRate(timerTask, 1000, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A value that isn't a number throws NumberFormatException here; the outer catch
                // then leaves the question without a countdown.
                getTime = SharedPref.getValue(
                    this,
                    SharedPref.KEY_TIMER,
                    "120"
                )!!.toInt()
                // time is 0 on a fresh activity, so the bar starts empty.
                activeProgress_even_odd_basic_game!!.progress = time
                // Total length in milliseconds with a tick every 1000 ms; for example "120" gives
                // 120000 ms.
                mCountDownTimer = object : CountDownTimer((getTime * 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // After the result dialog is up, the ticks must not touch the bar or the
                        // counters, so both clocks are stopped here.
                        if (::alertDialog.isInitialized && alertDialog.isShowing) {
                            timer.cancel()
                            timer.purge()
                            mCountDownTimer!!.cancel()
                        } else {
                            Log.v("Log_tag", "Tick of Progress$time$millisUntilFinished")
                            Log.e("TAG", "onTick: $getTime")
                            time++

                            activeProgress_even_odd_basic_game!!.progress =
                                time * 100 / (getTime * 1000 / 1000)
                            Log.e(
                                "TAG",
                                "onTick progrss:  " + time * 100 / (getTime * 1000 / 1000)
                            )
                            // millisUntilFinished is truncated to whole seconds. A tick that comes
                            // less than a second before the end therefore reads 0, and that tick
                            // settles the question as if time had run out, unless an answer is
                            // already waiting for levelResult().
                            remainingTime = (millisUntilFinished / 1000).toInt()
                            // A tap already has a levelResult() queued 2000 ms later, so this tick
                            // must not score the same question a second time.
                            if (remainingTime == 0 && !trueclick && !falseclick) {
                                // With no tap, checkResult() records the time and counts the
                                // question as wrong, since click stays null.
                                checkResult()
                                // Same counter rule as levelResult(): below 10, the counter goes
                                // up and the question is relaunched; at 10, the result is shown.
                                // Each branch uses its own level's key.
                                when (level) {
                                    "2" -> if (SharedPref.getIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME32_COUNT, 1
                                        ) < 10
                                    ) {
                                        SharedPref.setIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME32_COUNT,
                                            SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME32_COUNT, 1
                                            ) + 1
                                        )
                                        // Relaunching with this activity's own intent keeps the
                                        // "level" extra; finish() and the zero transition make the
                                        // new question replace this one without animation.
                                        startActivity(intent)
                                        finish()
                                        overridePendingTransition(0, 0)
                                    } else {
                                        if (stgettime != "No Limit") {
                                            mCountDownTimer!!.cancel()
                                        }
                                        displayResult()
                                    }
                                    "1" -> if (SharedPref.getIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME31_COUNT, 1
                                        ) < 10
                                    ) {
                                        SharedPref.setIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME31_COUNT,
                                            SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME31_COUNT, 1
                                            ) + 1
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
                                    else -> if (SharedPref.getIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME33_COUNT, 1
                                        ) < 10
                                    ) {
                                        SharedPref.setIntValue(
                                            applicationContext,
                                            SharedPref.TOTAL_GAME33_COUNT,
                                            SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME33_COUNT, 1
                                            ) + 1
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
                            } else if (remainingTime == 5) {
                                fadeInAnimation = AnimationUtils.loadAnimation(
                                    applicationContext,
                                    R.anim.fade_in_star
                                )
                                ivheart_even_odd_basic_game!!.startAnimation(fadeInAnimation)
                            }
                            Log.e("TAG", "Time Remening: $remainingTime")
                        }
                    }

                    // When no tick read 0 s, the end of the countdown settles the question as a
                    // tick at 0 s would.
                    override fun onFinish() {
                        onTick(0)
                        activeProgress_even_odd_basic_game!!.progress = 0
                    }
                }
                // The countdown begins here; onClick cancels it for help, and helpDialog()
                // restarts it when the dialog closes.
                mCountDownTimer!!.start()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Inclusive ranges: level "1" gives 1..50, "2" gives 51..100, "3" gives 101..150. nextInt(n)
    // returns 0..n-1, so nextInt(50) + 1 lands in 1..50. Any other level returns 0, which counts
    // as even.
    private fun getRandomNumbers(): Int {
        try {
            return when (level) {
                "1" -> {
                    random_max = 50
                    random_min = 1
                    (Random().nextInt(random_max - random_min + 1)
                            + random_min)
                }
                "2" -> {
                    random_max = 100
                    random_min = 51
                    (Random().nextInt(random_max - random_min + 1)
                            + random_min)
                }
                "3" -> {
                    random_max = 150
                    random_min = 101
                    (Random().nextInt(random_max - random_min + 1)
                            + random_min)
                }
                else -> {
                    0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    // Draws 1..10 inclusive into numberOp and returns it as well.
    fun getRandomOp(): Int {
        try {
            random_max = 10
            random_min = 1
            numberOp = (Random().nextInt(random_max - random_min + 1)
                    + random_min)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return numberOp
    }

    // All four buttons share onClick, which tells them apart by view id.
    private fun clickEvents() {
        try {
            ivBackEvenOddBasicGame!!.setOnClickListener(this)
            ivHelpEvenOddBasicGame!!.setOnClickListener(this)
            ivTrueEvenOddBasicGame!!.setOnClickListener(this)
            ivFalseEvenOddBasicGame!!.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Dispatches the four buttons by id. The two answer buttons lock both buttons at once so only
    // one answer counts, start the bounce, and let levelResult() run 2000 ms later, after the 1000
    // ms bounce has played. The countdown keeps running during that wait.
    override fun onClick(v: View?) {
        try {
            Utils.playButtonSound(applicationContext)
            when (v!!.id) {
                // The countdown is stopped before leaving. Unless Utils.managePressBack is set,
                // onBackPressed() hands the press to Utils.gameBackPress().
                R.id.ivBackEvenOddBasicGame -> {
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.cancel()
                    }
                    onBackPressed()
                }
                // Opening help stops the countdown and empties the bar. CountDownTimer.start()
                // later runs the full length again rather than resuming where it was cancelled.
                R.id.ivHelpEvenOddBasicGame -> {
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.cancel()
                        activeProgress_even_odd_basic_game!!.progress = 0
                    }
                    // A new help dialog is built only when none exists or the existing one is
                    // closed, so repeated taps don't stack dialogs.
                    if (!::alertDialogHelp.isInitialized) {
                        helpDialog(false)
                    } else if (!alertDialogHelp.isShowing) {
                        helpDialog(false)
                    }
                }
                R.id.ivTrueEvenOddBasicGame -> {
                    trueclick = true
                    ivFalseEvenOddBasicGame!!.isClickable = false
                    ivTrueEvenOddBasicGame!!.isClickable = false
                    clickAnimation(ivTrueEvenOddBasicGame!!)
                    // Handler() with no looper binds to the calling thread's looper, which is the
                    // main thread here, so levelResult() runs on the UI thread.
                    Handler().postDelayed({ levelResult() }, 2000)
                }
                R.id.ivFalseEvenOddBasicGame -> {
                    falseclick = true
                    ivTrueEvenOddBasicGame!!.isClickable = false
                    ivFalseEvenOddBasicGame!!.isClickable = false
                    clickAnimation(ivFalseEvenOddBasicGame!!)
                    Handler().postDelayed({ levelResult() }, 2000)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Scores the tapped answer and moves on. Each question counter starts at 1 and is raised
    // before each relaunch, so a round covers questions 1 to 10. Example: answering with the
    // counter at 9 stores 10 and relaunches "QUE : 10"; answering that one finds 10, which is not
    // below 10, and calls displayResult(). The three branches differ only in their SharedPref key,
    // and "else" covers level "3" and any other value.
    private fun levelResult() {
        when (level) {
            "2" -> {
                checkResult()
                if (SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME32_COUNT, 1
                    ) < 10
                ) {
                    SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME32_COUNT,
                        SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME32_COUNT, 1
                        ) + 1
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
            "1" -> {
                checkResult()
                if (SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME31_COUNT, 1
                    ) < 10
                ) {
                    SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME31_COUNT,
                        SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME31_COUNT, 1
                        ) + 1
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
                checkResult()
                if (SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME33_COUNT, 1
                    ) < 10
                ) {
                    SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME33_COUNT,
                        SharedPref.getIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME33_COUNT, 1
                        ) + 1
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

    // Records one answered question. It raises TOTAL_PLAY_COUNT and count_ads, appends the
    // question's time, stops both clocks and, only when the tapped button's tag equals
    // ans_opration, plays the correct sound and raises TOTAL_RIGHT. A wrong answer or a timeout
    // changes nothing else. Any exception skips the remaining steps.
    private fun checkResult() {
        try {
            SharedPref.setIntValue(
                applicationContext,
                SharedPref.TOTAL_PLAY_COUNT,
                SharedPref.getIntValue(
                    applicationContext,
                    SharedPref.TOTAL_PLAY_COUNT, 0
                ) + 1
            )
            count_ads += 1
            // Example: time 75 is stored as "00:01:15"; calculateTime() later adds up these
            // strings.
            Utils.totalTimeTaken.add(getTimeFormat(time))
            // Stops the "No Limit" counter so time stops growing after the answer; it is harmless
            // in countdown mode, where the Timer was never scheduled.
            timer.cancel()
            timer.purge()
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
            // The buttons lock each other on the first tap, so at most one of the two flags is
            // set.
            if (trueclick) {
                click = ivTrueEvenOddBasicGame!!.tag.toString()
            } else if (falseclick) {
                click = ivFalseEvenOddBasicGame!!.tag.toString()
            }
            if (ans_opration == click) {
                Utils.correctAnsSound(applicationContext)
                SharedPref.setIntValue(
                    applicationContext,
                    SharedPref.TOTAL_RIGHT,
                    SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT, 0
                    ) + 1
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Closes a round of 10. It stops both clocks, totals the times, writes a ReportData row to
    // EducationGameDatabase and then shows a non-cancelable result dialog with Replay, Exit and
    // Next actions. Two seconds after the dialog appears, the ad counter decides whether to show
    // the interstitial. Any exception on the way, such as a null time total, skips the dialog.
    private fun displayResult() {
        try {
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
            timer.cancel()
            timer.purge()
            // Must run before the next lines, because totalTimeTakenGame is read with !!.
            calculateTime()
            val educationGameDatabase =
                EducationGameDatabase(applicationContext)
            val reportData = ReportData()
            reportData.report_date = Utils.getCurrentDate()
            reportData.time_taken = totalTimeTakenGame!!
            // In both branches the level's COMPLETE flag is set to 1 and the score is stored as
            // TOTAL_RIGHT over 10, for example "7/10". For a level other than "1", "2" or "3",
            // neither the flag nor the score is set.
            if (helpTaken) {
                when (level) {
                    "1" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME31_COMPLETE,
                            1
                        )
                        reportData.score = (
                            SharedPref.getIntValue(
                                applicationContext,
                                SharedPref.TOTAL_RIGHT,
                                0
                            ).toString() + "/10"
                        )
                    }
                    "2" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME32_COMPLETE,
                            1
                        )
                        reportData.score = (
                            SharedPref.getIntValue(
                                applicationContext,
                                SharedPref.TOTAL_RIGHT,
                                0
                            ).toString() + "/10"
                        )
                    }
                    "3" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME33_COMPLETE,
                            1
                        )
                        reportData.score = (
                            SharedPref.getIntValue(
                                applicationContext,
                                SharedPref.TOTAL_RIGHT,
                                0
                            ).toString() + "/10"
                        )
                    }
                }
            } else {
                when (level) {
                    "1" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME31_COMPLETE,
                            1
                        )
                        reportData.score = (
                            SharedPref.getIntValue(
                                applicationContext,
                                SharedPref.TOTAL_RIGHT,
                                0
                            ).toString() + "/10"
                        )
                    }
                    "2" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME32_COMPLETE,
                            1
                        )
                        reportData.score = (
                            SharedPref.getIntValue(
                                applicationContext,
                                SharedPref.TOTAL_RIGHT,
                                0
                            ).toString() + "/10"
                        )
                    }
                    "3" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME33_COMPLETE,
                            1
                        )
                        reportData.score = (
                            SharedPref.getIntValue(
                                applicationContext,
                                SharedPref.TOTAL_RIGHT,
                                0
                            ).toString() + "/10"
                        )
                    }
                }
            }
            // Report rows for this game are tagged game_id "3" together with the level string.
            reportData.level = level
            reportData.game_id = "3"
            educationGameDatabase.addReportData(reportData)
            val builder = AlertDialog.Builder(this@EvenOddBasicGameActivity)
            val inflater: LayoutInflater = this@EvenOddBasicGameActivity.layoutInflater
            val view: View = inflater.inflate(R.layout.dialog_result, null, false)
            builder.setView(view)
            alertDialog = builder.create()
            alertDialog.window!!.setBackgroundDrawableResource(
                android.R.color.transparent
            )
            val layout = view.findViewById<ConstraintLayout>(R.id.parentLevel)
            val tvResult: RegularTextView = view.findViewById(R.id.tvResult)
            val tvAction1: RegularTextView = view.findViewById(R.id.tvResultAction1)
            val tvAction2: RegularTextView = view.findViewById(R.id.tvResultAction2)
            val tvAction3: RegularTextView = view.findViewById(R.id.tvResultAction3)
            val tvTimer: RegularTextView = view.findViewById(R.id.tvTimer)
            val tvScore: RegularTextView = view.findViewById(R.id.tvScore)
            // Six or more right (above 5) uses correct_ans; five or fewer use wrong_ans. The same
            // threshold picks the message below.
            val scoreColor =
                if (SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) > 5) {
                    R.color.correct_ans
                } else {
                    R.color.wrong_ans
                }
            // Only a GradientDrawable background is tinted; any other drawable type keeps its own
            // colour.
            val background: Drawable = layout.background
            if (background is GradientDrawable) {
                background.setColor(ContextCompat.getColor(applicationContext, scoreColor))
            }
            if (SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) > 5) {
                tvResult.text = Utils.getEncourageString(applicationContext)
            } else {
                tvResult.text = applicationContext.resources.getString(R.string.wrong_ans)
            }
            // Lists each entry of Utils.rightAnswer as "Ans n : value", with a blank line between
            // entries. An empty list leaves tvTimer with its layout text.
            for (i in Utils.rightAnswer.indices) {
                if (i == 0) {
                    tvTimer.text = "Ans " + (i + 1) + " : " + Utils.rightAnswer.get(i) + "\n"
                } else {
                    tvTimer.text = tvTimer.text.toString() + "\nAns " + (i + 1) + " : " + Utils.rightAnswer.get(i) + "\n"
                }
            }
            // The text is the same for every level, for example "Score : 7 out of 10\n(Time :
            // 00:02:05)". Any other level value leaves tvScore unchanged.
            when (level) {
                "1" -> tvScore.setText(
                    "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT, 0
                    ) + " out of 10" + "\n(" + "Time : " + totalTimeTakenGame + ")"
                )
                "2" -> tvScore.setText(
                    "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT, 0
                    ) + " out of 10" + "\n(" + "Time : " + totalTimeTakenGame + ")"
                )
                "3" -> tvScore.setText(
                    "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT, 0
                    ) + " out of 10" + "\n(" + "Time : " + totalTimeTakenGame + ")"
                )
            }
            // Replay clears the score, the answers, the times and the question counter for this
            // level, then restarts the level.
            tvAction1.setOnClickListener {
                Utils.playButtonSound(applicationContext)
                alertDialog.dismiss()
                SharedPref.setIntValue(
                    applicationContext,
                    SharedPref.TOTAL_RIGHT,
                    0
                )
                Utils.rightAnswer.clear()
                Utils.totalTimeTaken.clear()
                when (level) {
                    "2" -> SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME32_COUNT,
                        1
                    )
                    "1" -> SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME31_COUNT,
                        1
                    )
                    else -> SharedPref.setIntValue(
                        applicationContext,
                        SharedPref.TOTAL_GAME33_COUNT,
                        1
                    )
                }
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }
            // No level follows "3", so Next is hidden there.
            if (level == "3") {
                tvAction3.visibility = View.GONE
            } else {
                tvAction3.visibility = View.VISIBLE
            }
            tvAction3.setOnClickListener {
                Utils.playButtonSound(applicationContext)
                alertDialog.dismiss()
                // This is a fresh intent carrying only the next level. As from the menu, the score,
                // the answers and the times are cleared and that level's counter starts at 1.
                SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0)
                Utils.rightAnswer.clear()
                Utils.totalTimeTaken.clear()
                val intent = Intent(this, EvenOddBasicGameActivity::class.java)
                when (level) {
                    "1" -> {
                        intent.putExtra("level", "2")
                        SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_GAME32_COUNT, 1)
                    }
                    "2" -> {
                        intent.putExtra("level", "3")
                        SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_GAME33_COUNT, 1)
                    }
                }
                startActivity(intent)
                finish()
            }
            // Exit sets managePressBack so that onBackPressed() takes the plain back path instead
            // of Utils.gameBackPress().
            tvAction2.setOnClickListener {
                Utils.playButtonSound(applicationContext)
                alertDialog.dismiss()
                Utils.managePressBack = true
                if (stgettime != "No Limit") {
                    mCountDownTimer!!.cancel()
                }
                onBackPressed()
            }
            if (alertDialog.window != null) {
                alertDialog.window!!.attributes.windowAnimations =
                    R.style.SlidingDialogAnimation
            }
            // Only the three actions can close the dialog.
            alertDialog.setCancelable(false)
            alertDialog.show()
            // The width is fixed to the _300sdp dimension with wrap-content height, applied after
            // show() so that the window exists and these attributes take effect.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialog.window!!.attributes)
            layoutParams.width = applicationContext.resources.getDimension(R.dimen._300sdp).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = layoutParams
            // Show an interstitial ad on every fifth result
            Handler(Looper.getMainLooper()).postDelayed({
                // count_ads has already gone up once for each question in checkResult(). This adds
                // one more for the result, and the ad shows when the total is a multiple of 5, which
                // after whole rounds of 10 questions is every fifth result.
                count_ads = count_ads + 1
                if (count_ads % 5 == 0) {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.show()
                    }
                }
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Adds up every "HH:MM:SS" entry of Utils.totalTimeTaken in seconds and writes the sum back as
    // HH:MM:SS. Example: "00:01:15" and "00:00:50" make 75 + 50 = 125 s, which gives "00:02:05".
    // An entry that doesn't split into three integer parts throws, and there is no catch here, so
    // the exception reaches displayResult().
    private fun calculateTime() {
        var totalSeconds = 0L
        for (time in Utils.totalTimeTaken) {
            val timeArray: List<String> = time.split(":")
            val seconds = timeArray[2].toInt()
            val minutes = timeArray[1].toInt() * 60
            val hours = timeArray[0].toInt() * 60 * 60
            totalSeconds += (seconds + minutes + hours).toLong()
        }
        // Hours have no cap, and format() only pads values below 10.
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        totalTimeTakenGame = format(hours) + ":" + format(minutes) + ":" + format(seconds)
    }

    // Pads 0..9 to two digits: 5 becomes "05", while 12 and 123 stay as they are.
    private fun format(value: Long): String {
        return if (value < 10) "0$value" else value.toString()
    }

    // Splits a count of seconds into hours, minutes and seconds. Example: 3725 gives 1 h, 2 min
    // and 5 s, so "01:02:05". String.format uses the default locale.
    private fun getTimeFormat(seconds: Int): String {
        return try {
            val hours = seconds / 3600
            val minutes = seconds % 3600 / 60
            val secs = seconds % 60
            String.format("%02d:%02d:%02d", hours, minutes, secs)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            "Time: 00:00:00"
        }
    }

    // First-run intro. OK opens the help video with openInit true, so closing the video starts the
    // game; Skip starts it directly. The intro can't be cancelled, so the game starts only through
    // one of these two buttons.
    fun firstVideoAlert() {
        try {
            val builder = AlertDialog.Builder(this@EvenOddBasicGameActivity)
            val inflater: LayoutInflater = this@EvenOddBasicGameActivity.layoutInflater
            val view: View = inflater.inflate(R.layout.dialog_firstvideo, null, false)
            builder.setView(view)
            // This local dialog shadows the alertDialog field, which stays uninitialized, so the
            // isInitialized check in onTick is not affected by it.
            val alertDialog = builder.create()
            alertDialog.window!!.setBackgroundDrawableResource(
                android.R.color.transparent
            )
            val tvOk: RegularTextView = view.findViewById(R.id.tvOk)
            val tvSkip: RegularTextView = view.findViewById(R.id.tvskip)
            tvOk.setOnClickListener {
                Utils.playButtonSound(this@EvenOddBasicGameActivity)
                alertDialog.dismiss()
                helpDialog(true)
            }
            tvSkip.setOnClickListener {
                Utils.playButtonSound(this@EvenOddBasicGameActivity)
                alertDialog.dismiss()
                init()
            }
            if (alertDialog.window != null) {
                alertDialog.window!!.attributes.windowAnimations =
                    R.style.SlidingDialogAnimation
            }
            alertDialog.setCancelable(false)
            alertDialog.show()
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialog.window!!.attributes)
            layoutParams.width = resources.getDimension(R.dimen._200sdp).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = layoutParams
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Shows the bundled help video full screen in a non-cancelable dialog with play/pause and
    // close controls. With openInit true (first run) closing it calls init(); with false (opened
    // in game) closing it restarts the countdown that onClick cancelled. Each call builds a new
    // player, and the close button releases it.
    private fun helpDialog(openInit: Boolean) {
        try {
            // Per-dialog playback state read by the listener and the buttons: whether the video
            // reached its end, and where it was paused.
            var videoComplete = false
            var stopPosition: Long = 0
            val builder = AlertDialog.Builder(this)
            val inflater: LayoutInflater = this.layoutInflater
            val view: View = inflater.inflate(R.layout.dialog_help, null, false)
            builder.setView(view)
            alertDialogHelp = builder.create()
            alertDialogHelp.window!!.setBackgroundDrawableResource(
                android.R.color.transparent
            )
            val playButton: AppCompatImageView = view.findViewById(R.id.ivVideoButton)
            val ivCancel: AppCompatImageView = view.findViewById(R.id.ivCancelButton)
            val playerView: PlayerView = view.findViewById(R.id.videoView)
            // A new player for every dialog; helpPlayer is overwritten so onDestroy releases the
            // most recent one.
            val player: SimpleExoPlayer = SimpleExoPlayer.Builder(playerView.context).build()
            helpPlayer = player
            player.repeatMode = Player.REPEAT_MODE_OFF
            player.addListener(object : Player.EventListener {
                override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
                }

                override fun onTracksChanged(trackGroups: TrackGroupArray, selections: TrackSelectionArray) {}
                // A new load means the video is playing again, not at its end.
                override fun onLoadingChanged(isLoading: Boolean) {
                    videoComplete = false
                }

                // STATE_ENDED marks completion for the play button. The icon shows pause while
                // buffering or while ready and set to play, and shows play otherwise, including
                // after the end.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        videoComplete = true
                    }
                    if (playbackState == Player.STATE_BUFFERING
                        || playbackState == Player.STATE_READY && playWhenReady
                    ) {
                        playButton.setImageResource(R.drawable.pause)
                    } else {
                        playButton.setImageResource(R.drawable.play_button)
                    }
                }

                override fun onRepeatModeChanged(repeatMode: Int) {}
                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
                override fun onPlayerError(error: ExoPlaybackException) {}
                override fun onPositionDiscontinuity(reason: Int) {}
                override fun onPlaybackParametersChanged(playbackParameters: com.google.android.exoplayer2.PlaybackParameters) {}
                override fun onSeekProcessed() {}
            })

            playerView.player = player
            val userAgent =
                Util.getUserAgent(playerView.context, playerView.context.getString(R.string.app_name))
            // Builds a URI that points at the raw video resource packed with the app.
            val video = RawResourceDataSource.buildRawResourceUri(R.raw.evenoddbasic)
            val dataSourceFactory =
                DefaultDataSourceFactory(playerView.context, userAgent)
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
            val mediaSource: ProgressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(video))
            // The two flags are resetPosition true and resetState false, so playback starts from
            // the beginning; playWhenReady makes it start on its own.
            player.prepare(mediaSource, true, false)
            player.playWhenReady = true
            // The player is released before the dialog closes and is not used after that.
            ivCancel.setOnClickListener {
                Utils.playButtonSound(this)
                player.release()
                alertDialogHelp.dismiss()
                // init() starts the first countdown itself; an in-game help restarts the paused one.
                if (openInit) {
                    init()
                } else if (stgettime != "No Limit") {
                    mCountDownTimer!!.start()
                }
            }
            // Pausing saves the position; resuming seeks back to it. After the end, the video is
            // prepared again from the start.
            playButton.setOnClickListener {
                Utils.playButtonSound(this)
                if (player.isPlaying) {
                    playButton.setImageResource(R.drawable.play_button)
                    stopPosition = player.currentPosition
                    player.pause()
                } else {
                    playButton.setImageResource(R.drawable.pause)
                    // A finished video has to be prepared again before it can replay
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
            if (alertDialogHelp.window != null) {
                alertDialogHelp.window!!.attributes.windowAnimations =
                    R.style.SlidingDialogAnimation
            }
            // Only the close button dismisses the dialog, and the window fills the screen in both
            // directions.
            alertDialogHelp.setCancelable(false)
            alertDialogHelp.show()
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialogHelp.window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            alertDialogHelp.window!!.attributes = layoutParams
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Sets up a new interstitial for this question's activity with the ad unit from resources and
    // starts loading it. After a failed load or after the ad closes, the listener asks for another
    // load, so a loaded ad is more likely to be ready when displayResult() checks isLoaded.
    private fun advertiseDisplay() {
        try {
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd?.adUnitId = resources.getString(R.string.admob_full_screen_live)
            mInterstitialAd?.loadAd(AdRequest.Builder().build())
            mInterstitialAd?.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    Utils.LogUtils("AdsError", "=>" + "Loaded")
                }

                // Each failure requests a new load straight away, with no delay or limit.
                override fun onAdFailedToLoad(i: Int) {
                    Utils.LogUtils("AdsError", "=>$i")
                    if (mInterstitialAd != null) {
                        mInterstitialAd?.loadAd(AdRequest.Builder().build())
                    }
                }

                override fun onAdOpened() {}
                override fun onAdLeftApplication() {}
                override fun onAdClosed() {
                    if (mInterstitialAd != null) {
                        mInterstitialAd?.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Bounces the given view: it jumps 50 px up and falls back with a bounce over 1000 ms, within
    // the 2000 ms before levelResult() runs.
    fun clickAnimation(view: View) {
        try {
            Utils.playButtonSound(applicationContext)
            val bounce = ObjectAnimator.ofFloat(view, "translationY", -50f, 0f)
            bounce.duration = 1000
            bounce.interpolator = BounceInterpolator()
            bounce.repeatCount = 0
            bounce.start()
            bounce.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Utils.managePressBack is a one-shot flag set by the result dialog's Exit. It is cleared, the
    // activity closes normally, and the countdown is stopped. Any other back press, including the
    // back button, goes to Utils.gameBackPress().
    override fun onBackPressed() {
        if (Utils.managePressBack) {
            Utils.managePressBack = false
            super.onBackPressed()
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
        } else {
            Utils.gameBackPress(this@EvenOddBasicGameActivity)
        }
    }

    // Both timers are stopped when the activity is destroyed, so nothing keeps ticking afterwards.
    // The countdown is null if the game never started, as while the first-run intro is open. An
    // open help video's player is released too.
    override fun onDestroy() {
        super.onDestroy()
        if (stgettime != "No Limit") {
            mCountDownTimer?.cancel()
        }
        helpPlayer?.release()
        timer.purge()
        timer.cancel()
    }

    // Only calls super, so both clocks keep running while the activity is paused.
    protected override fun onPause() {
        super.onPause()
    }
}
