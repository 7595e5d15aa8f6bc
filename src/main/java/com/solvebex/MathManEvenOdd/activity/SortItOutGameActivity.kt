/*
 * Runs a drag-and-drop arithmetic puzzle in which each activity instance shows one question: two
 * random numbers for the level, an operator code, and three shuffled number tiles that the player
 * drags into three boxes under two operator symbols. Done, or a countdown tick that sees zero
 * seconds left, scores the boxes through checkResult and raises a per-level question counter in
 * SharedPref. The same intent is then relaunched for the next question, and once the counter
 * reaches 10, displayResult sums the times, saves a report row and shows the result dialog. State
 * that spans questions lives in SharedPref (counters, TOTAL_RIGHT), in the Utils lists rightAnswer
 * and totalTimeTaken, and in the companion's count_ads. The KEY_TIMER setting picks either a
 * java.util.Timer counting up ("No Limit") or a CountDownTimer that drives the progress bar. On
 * the very first launch a tutorial prompt must be answered before init runs.
 */
package com.solvebex.MathManEvenOdd.activity

import android.content.ClipData
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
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
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_sort_it_out_game.*
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToLong

/**
 * Also serves as the click listener for back, done, help and the three drop boxes, so onClick
 * dispatches on the view id.
 */
class SortItOutGameActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Taken from the intent extra "level" in init ("1", "2" or "3"). It picks the number range,
     * the operator range, the SharedPref counter keys and whether Next level is offered.
     */
    var level: String = "1"
    /**
     * number1 and number2 are the operands for every operator. number3 is drawn only by the
     * comparison case 5.
     */
    var number1 = 0
    var number2 = 0
    var number3 = 0
    var min = 1
    var max = 20
    /**
     * Stays null in "No Limit" mode, which is why each cancel is guarded by a stgettime check
     * before the !! dereference.
     */
    var mCountDownTimer: CountDownTimer? = null
    var list: ArrayList<Int> = ArrayList<Int>()
    /**
     * The value setnumber expects. checkResult compares it with outputans, which it rebuilds from
     * the boxes the player filled.
     */
    var ans = 0
    /**
     * Holds the quotient from setnumber's division case, already an Int division converted to
     * Double.
     */
    var ans_divide = 0.0
    var out_put_ans_divide = 0.0
    /**
     * operator and second_operator are the symbols shown between the first and second box and
     * between the second and third box.
     */
    var operator: String? = null
    var second_operator: String? = null
    /**
     * Result rebuilt from the dropped box values in checkResult with the same operator code, then
     * compared to ans.
     */
    var outputans = 0
    /**
     * The three numbers placed on the tiles. Each question runs in a fresh activity, so the list
     * starts empty each time.
     */
    var que_number = ArrayList<Int>()
    /**
     * Set from the dropped tile's text by its "option" tag in ChoiceDragListener. checkResult only
     * logs these, and scoring reads the box texts.
     */
    var outputnumber1 = 0
    var outputnumber2 = 0
    var outputnumber3 = 0
    /**
     * The result dialog. onTick checks whether it is showing to stop both timers once the game is
     * over.
     */
    lateinit var alertDialog: AlertDialog
    lateinit var alertDialogHelp: AlertDialog
    /**
     * Box contents parsed in checkResult, with an empty box read as 0.
     */
    var resultnumber1 = 0
    var resultnumber2 = 0
    var resultnumber3 = 0
    /**
     * Operator code: 1 +, 2 -, 3 *, 4 /, 5 comparison chain, 6 %. Set by getRandomOp, both as its
     * return value and as a side effect.
     */
    var numberOp = 0
    var minOp = 1
    var maxOp = 6
    /**
     * Raw KEY_TIMER setting, either "No Limit" or a number of seconds. It is null until callTimer
     * runs, and every null or "No Limit" value skips the countdown cancels.
     */
    var stgettime: String? = null
    /**
     * Countdown length in seconds, parsed from the same setting in timed mode.
     */
    var getTime = 0
    @Volatile var time = 0
    /**
     * Whole seconds left, as computed in onTick. The value 5 starts the heart animation and 0 ends
     * the question.
     */
    var remainingTime = 0
    var check_drop_box = false
    var score = 0
    // Each question is a new activity, so the ad counter lives in the companion to outlast it.
    private companion object {
        /**
         * Raised once by each checkResult and once more by each displayResult's delayed post. The
         * interstitial is shown only when that post leaves it at a multiple of 5.
         */
        var count_ads = 0
    }
    /**
     * The help dialog's player, kept in a field so onDestroy can release it if the dialog is still
     * open.
     */
    private var helpPlayer: SimpleExoPlayer? = null
    /**
     * Sum of all question times as "HH:MM:SS", filled by calculateTime and shown and saved by
     * displayResult.
     */
    var totalTimeTakenGame: String? = null
    var helpTaken = false
    var fadeInAnimation: Animation? = null
    /**
     * Created and loaded in advertiseDisplay during init, and shown only from displayResult.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Created with the activity. After cancel() a java.util.Timer cannot schedule again, so once
     * checkResult or onTick cancels it, this instance stops counting.
     */
    private val timer = Timer()
    /**
     * random_min and random_max record the bounds last used by getRandomNumbers.
     */
    var random_min = 0
    var random_max = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort_it_out_game)
        // A stored 0 means the tutorial prompt has never been shown.
        val FIRST = SharedPref.getIntValue(applicationContext, SharedPref.GAME1_FIRST, 0)
        if (FIRST != 0) {
            // If Not First Time
            init()
        } else {
            // The flag is written before the prompt appears, so the prompt is offered only once
            // even if the player leaves without choosing.
            SharedPref.setIntValue(applicationContext, SharedPref.GAME1_FIRST, 1)
            firstVideoAlert()
        }
    }

    /**
     * Starts a question. The ad loads first, then the level is read, where a missing extra makes
     * !! throw and the catch leaves the screen without a question or timer. Listeners, the header
     * and the tile tags follow, then the question is built and the timer started last so timing
     * begins once the tiles are shown.
     */
    fun init() {
        try {
            advertiseDisplay()
            level = intent.getStringExtra("level")!!
            clickEvents()
            touchEvents()
            dragEvents()
            // The header shows this level's question counter, which defaults to 1 and is raised by
            // onClick and onTick before each relaunch.
            when (level) {
                "1" -> {
                    tvLevelSortItOutGame.text = ("QUE : " + SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_GAME11_COUNT, 1))
                }
                "2" -> {
                    tvLevelSortItOutGame.text = ("QUE : " + SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_GAME12_COUNT, 1))
                }
                else -> {
                    tvLevelSortItOutGame.text = ("QUE : " + SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_GAME13_COUNT, 1))
                }
            }
            // These string tags tell ChoiceDragListener which tile was dropped. The boxes' tags
            // are a separate mechanism holding view ids.
            tv_option_1.tag = "option1"
            tv_option_2.tag = "option2"
            tv_option_3.tag = "option3"
            // Both operands come from the level's range, and getRandomOp limits the operator codes
            // by level.
            number1 = getRandomNumbers()
            number2 = getRandomNumbers()
            numberOp = getRandomOp()
            setnumber()
            callTimer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Build the question for the selected operator and show the shuffled options
    private fun setnumber() {
        // Each case sets ans, the two symbols and the three tile values, and appends a readable
        // solution line to Utils.rightAnswer, which the result dialog later lists. Example for +:
        // with 3 and 7 in level 1, ans is 10, the tiles show 3, 7 and 10 in shuffled order, and "3
        // + 7 = 10" is recorded.
        when (numberOp) {
            1 -> {// Sum of
                ans = number1 + number2
                operator = "+"
                second_operator = "="
                que_number.add(number1)
                que_number.add(number2)
                que_number.add(ans)
                Utils.rightAnswer.add("$number1 + $number2 = $ans")
            }
            2 -> {//Sub of
                // The test is strict, so equal operands also trigger a retry. Example: 4 and 9, or
                // 6 and 6, both redraw.
                if (number1 > number2) {
                    ans = number1 - number2
                    operator = "-"
                    second_operator = "="
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    // Only this branch records a line, so a retried question adds exactly one line
                    // to rightAnswer, from the call that finally succeeds.
                    Utils.rightAnswer.add("$number1 - $number2 = $ans")
                }
                else{
                    // Subtraction needs number1 > number2 so the answer is never negative. The
                    // question is built again from fresh numbers and a fresh operator, and the
                    // outer setnumber call then carries on to the shuffle below.
                    number1 = getRandomNumbers() // number1 is not greater than number2, so generate the numbers again
                    number2 = getRandomNumbers()
                    numberOp = getRandomOp()
                    setnumber()
                }
            }
            3 -> {//Multiplication
                ans = number1 * number2
                operator = "*"
                second_operator = "="
                que_number.add(number1)
                que_number.add(number2)
                que_number.add(ans)
                Utils.rightAnswer.add("$number1 * $number2 = $ans")
            }
            // The larger operand is always the dividend for the answer, whichever was drawn first,
            // while the tiles keep number1 and number2 as drawn.
            4 -> { // Divide
                if (number1 > number2) {
                    ans_divide = (number1 / number2).toDouble()
                    val ans_round = ans_divide.roundToLong().toInt()
                    Utils.rightAnswer.add("$number1 / $number2 = $ans_round")
                } else {
                    ans_divide = (number2 / number1).toDouble()
                    val ans_round = ans_divide.roundToLong().toInt()
                    Utils.rightAnswer.add("$number2 / $number1 = $ans_round")
                }
                Log.e("Ans", "=>$ans_divide")
                ans = ans_divide.roundToLong().toInt()
                operator = "/"
                second_operator = "="
                que_number.add(number1)
                que_number.add(number2)
                que_number.add(ans)
            }
            5 -> { // > , < , = ,
                // The comparison case draws a third number, and that number is itself the expected
                // answer.
                number3 = getRandomNumbers()
                ans = number3
                // The nine branches cover every pairing of >, <, = between adjacent values, so
                // exactly one runs and three tiles are always added. Example: 8, 3, 6 matches
                // number1 > number2 and number2 < ans, giving ">" then "<".
                if (number1 > number2 && number2 > ans) {
                    operator = ">"
                    second_operator = ">"
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 > $number2 > $number3")
                } else if (number1 < number2 && number2 < ans) {
                    operator = "<"
                    second_operator = "<"
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 < $number2 < $number3")
                } else if (number1 > number2 && number2 < ans) {
                    operator = ">"
                    second_operator = "<"
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 > $number2 < $number3")
                } else if (number1 < number2 && number2 > ans) {
                    operator = "<"
                    second_operator = ">"
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 < $number2 > $number3")
                } else if (number1 == number2 && number2 == ans) {
                    operator = "="
                    second_operator = "="
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 = $number2 = $number3")
                } else if (number1 == number2 && number2 < ans) {
                    operator = "="
                    second_operator = "<"
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 = $number2 < $number3")
                } else if (number1 == number2 && number2 > ans) {
                    operator = "="
                    second_operator = ">"
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 = $number2 > $number3")
                } else if (number1 > number2 && number2 == ans) {
                    operator = ">"
                    second_operator = "="
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 > $number2 = $number3")
                } else if (number1 < number2 && number2 == ans) {
                    operator = "<"
                    second_operator = "="
                    que_number.add(number1)
                    que_number.add(number2)
                    que_number.add(ans)
                    Utils.rightAnswer.add("$number1 < $number2 = $number3")
                }
            }
            // Only level 3 passes 6 to the operator draw. Example: 37 % 12 gives 1.
            6 -> {// Modulo
                ans = number1 % number2
                operator = "%"
                second_operator = "="
                que_number.add(number1)
                que_number.add(number2)
                que_number.add(ans)
                Utils.rightAnswer.add("$number1 % $number2 = $ans")
            }
        }
        Log.e("TAG", "setnumber: " + que_number.toString())
        // Shuffling keeps the tile order from revealing where each number belongs. When
        // subtraction retried, the inner call has already shuffled and displayed once, and this
        // outer pass shuffles and displays again.
        que_number.shuffle()
        Log.e("TAG", "setnumber after swip: " + que_number.toString())
        // que_number holds exactly three entries at this point, one triple from whichever call
        // built the question.
        tv_option_1.text = "" + que_number[0]
        tv_option_2.text = "" + que_number[1]
        tv_option_3.text = "" + que_number[2]
        tv_oprator_1.text = operator
        tv_oprator_2.text = second_operator
    }

    /**
     * The boxes start with the activity as their click listener, but onClick has no branch for
     * their ids, so tapping an empty box only plays the sound. The first drop replaces these
     * handlers with the clearing lambdas in ChoiceDragListener.
     */
    private fun clickEvents() {
        try {
            ivBackSortItOutGame.setOnClickListener(this)
            tvDoneSortItOutGame.setOnClickListener(this)
            ivHelpSortItOutGame.setOnClickListener(this)
            tv_target_1.setOnClickListener(this)
            tv_target_2.setOnClickListener(this)
            tv_target_3.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each tile gets its own listener instance. The listener keeps no state and only starts a drag
     * on press.
     */
    private fun touchEvents() {
        try {
            tv_option_1.setOnTouchListener(ChoiceTouchListener())
            tv_option_2.setOnTouchListener(ChoiceTouchListener())
            tv_option_3.setOnTouchListener(ChoiceTouchListener())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The same drop logic serves all three boxes. Each listener reads the dropped tile from the
     * drag event's local state.
     */
    private fun dragEvents() {
        try {
            tv_target_1.setOnDragListener(ChoiceDragListener())
            tv_target_2.setOnDragListener(ChoiceDragListener())
            tv_target_3.setOnDragListener(ChoiceDragListener())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The sound plays first for every click. Every countdown cancel is skipped in "No Limit" mode,
     * because the timer is null there and !! would throw into the catch.
     */
    override fun onClick(v: View?) {
        try {
            Utils.playButtonSound(applicationContext)
            when (v!!.id) {
                R.id.ivBackSortItOutGame -> {
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.cancel()
                    }
                    onBackPressed()
                }
                // Done scores the current boxes, then either moves on or ends the game based on
                // this level's counter.
                R.id.tvDoneSortItOutGame -> {
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.cancel()
                    }
                    when (level) {
                        "1" -> {
                            checkResult()
                            // The counter is checked before it is raised. Example: at 9 it becomes
                            // 10 and the next question loads, and on the next Done the counter is
                            // 10, not below 10, so results appear after the tenth question.
                            if (SharedPref.getIntValue(
                                    applicationContext,
                                    SharedPref.TOTAL_GAME11_COUNT,
                                    1
                                ) < 10
                            ) {
                                SharedPref.setIntValue(
                                    applicationContext,
                                    SharedPref.TOTAL_GAME11_COUNT,
                                    SharedPref.getIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME11_COUNT,
                                        1
                                    ) + 1
                                )
                                // Relaunching the same intent keeps the "level" extra. Finishing
                                // this instance with no transition makes the next question appear
                                // in place.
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
                            checkResult()
                            if (SharedPref.getIntValue(
                                    applicationContext,
                                    SharedPref.TOTAL_GAME12_COUNT,
                                    1
                                ) < 10
                            ) {
                                SharedPref.setIntValue(
                                    applicationContext,
                                    SharedPref.TOTAL_GAME12_COUNT,
                                    SharedPref.getIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME12_COUNT,
                                        1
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
                                    SharedPref.TOTAL_GAME13_COUNT,
                                    1
                                ) < 10
                            ) {
                                SharedPref.setIntValue(
                                    applicationContext,
                                    SharedPref.TOTAL_GAME13_COUNT,
                                    SharedPref.getIntValue(
                                        applicationContext,
                                        SharedPref.TOTAL_GAME13_COUNT,
                                        1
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
                // Help pauses the game by cancelling the countdown and clearing the bar. When the
                // help closes, CountDownTimer.start() runs the full length again, while time keeps
                // its count.
                R.id.ivHelpSortItOutGame -> {
                    if (stgettime != "No Limit") {
                        mCountDownTimer!!.cancel()
                        activeProgress.progress = 0
                    }
                    // A new help dialog is built only if none exists yet or the last one was
                    // dismissed, which stops repeated taps from stacking dialogs.
                    if (!this::alertDialogHelp.isInitialized) {
                        helpDialog(false)
                    } else if (!alertDialogHelp.isShowing) {
                        helpDialog(false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Shows the tutorial video full screen in a non-cancelable dialog. The close button releases
     * the player and either starts the game (openInit true, from the first-run prompt) or resumes
     * the countdown.
     */
    private fun helpDialog(openInit: Boolean) {
        try {
            // These locals are captured by the player listener and the play button, so they keep
            // play state for this dialog only.
            var videoComplete = false
            var stopPosition = 0L

            val builder = AlertDialog.Builder(this@SortItOutGameActivity)
            val inflater: LayoutInflater = layoutInflater
            val dialogView: View = inflater.inflate(R.layout.dialog_help, null, false)
            builder.setView(dialogView)
            alertDialogHelp = builder.create()
            val window: Window = alertDialogHelp.window!!
            window.setBackgroundDrawableResource(android.R.color.transparent)


            val ivVideoButton = dialogView.findViewById<AppCompatImageView>(R.id.ivVideoButton)
            val ivCancelButton = dialogView.findViewById<AppCompatImageView>(R.id.ivCancelButton)
            val videoView = dialogView.findViewById<PlayerView>(R.id.videoView)

            val player = SimpleExoPlayer.Builder(videoView.context).build()
            helpPlayer = player
            player.repeatMode = Player.REPEAT_MODE_OFF
            player.addListener(object : Player.EventListener {
                // When playback ends, the button switches back to the play icon and videoComplete
                // makes the next tap restart from the beginning.
                override fun onPlayerStateChanged(
                    playWhenReady: Boolean,
                    playbackState: Int
                ) {
                    if (playbackState == Player.STATE_ENDED) {
                        videoComplete = true
                        ivVideoButton.setImageResource(R.drawable.play_button)
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    Utils.LogUtils("video", "=>error$error")
                }
            })
            videoView.player = player
            val userAgent = Util.getUserAgent(videoView.context, videoView.context.getString(R.string.app_name))
            val uri: Uri = RawResourceDataSource.buildRawResourceUri(R.raw.sortitout)

            val mediaSource = ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(
                    videoView.context,
                    userAgent
                ), DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(uri))
            // prepare(source, resetPosition = true, resetState = false) loads the raw resource
            // from its start, and playWhenReady begins playback at once.
            player.prepare(mediaSource, true, false)
            player.playWhenReady = true

            ivCancelButton.setOnClickListener {
                Utils.playButtonSound(this@SortItOutGameActivity)
                player.release()
                alertDialogHelp.dismiss()
                // openInit is true only when the help is opened from the first-run prompt, where
                // the game has not started yet. init() starts the first countdown itself; an
                // in-game help restarts the paused one.
                if (openInit) {
                    init()
                } else if (stgettime != "No Limit") {
                    mCountDownTimer!!.start()
                }
            }
            // Pausing stores the position. Resuming either re-prepares a finished video from the
            // start or seeks back to the stored position.
            ivVideoButton.setOnClickListener {
                Utils.playButtonSound(this)
                if (player.isPlaying) {
                    ivVideoButton.setImageResource(R.drawable.play_button)
                    stopPosition = player.currentPosition
                    player.pause()
                } else {
                    ivVideoButton.setImageResource(R.drawable.pause)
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
            alertDialogHelp.setCancelable(false)
            alertDialogHelp.show()

            // Applied after show(), once the window is attached. The current attributes are copied
            // first so that only width and height change, making the video fill the screen.
            val params = WindowManager.LayoutParams()
            params.copyFrom(alertDialogHelp.window!!.attributes)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            alertDialogHelp.window!!.attributes = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Random number in the range of the current level
    fun getRandomNumbers(): Int {
        try {
            when (level) {
                "1" -> {
                    random_max = 10
                    random_min = 1
                    return Random().nextInt(random_max - random_min + 1) + random_min
                }
                "2" -> {
                    random_max = 30
                    random_min = 11
                    // For levels 1-3 the smallest value is 1, so the divisions and modulo in
                    // setnumber never get a zero divisor.
                    return Random().nextInt(random_max - random_min + 1) + random_min
                }
                "3" -> {
                    random_max = 50
                    random_min = 31
                    return Random().nextInt(random_max - random_min + 1) + random_min
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached for any level other than "1", "2" or "3", in which case the operands are 0.
        return 0
    }

    //Randomly Select Operator as Level Wise
    fun getRandomOp(): Int {
        try {
            when (level) {
                "1" -> {
                    numberOp = Utils.getRandomNumber(4, 1)
                }
                "2" -> {
                    numberOp = Utils.getRandomNumber(5, 1)
                }
                "3" -> {
                    numberOp = Utils.getRandomNumber(6, 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return numberOp
    }

    //First Time Open App for first-time tutorial video
    fun firstVideoAlert() {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater: LayoutInflater = layoutInflater
            val dialogView: View = inflater.inflate(
                R.layout.dialog_firstvideo,
                null, false
            )
            builder.setView(dialogView)
            val alertDialog = builder.create()
            val window: Window = alertDialog.window!!
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val tvOk = dialogView.findViewById<RegularTextView>(R.id.tvOk)
            val tvskip = dialogView.findViewById<RegularTextView>(R.id.tvskip)
            tvOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Utils.playButtonSound(this@SortItOutGameActivity)
                    alertDialog.dismiss()
                    helpDialog(true)
                }
            })
            tvskip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Utils.playButtonSound(this@SortItOutGameActivity)
                    alertDialog.dismiss()
                    init()
                }
            })
            if (alertDialog.window != null) {
                alertDialog.window!!.attributes.windowAnimations =
                    R.style.SlidingDialogAnimation
            }
            alertDialog.setCancelable(false)
            alertDialog.show()
            val params = WindowManager.LayoutParams()
            params.copyFrom(alertDialog.window!!.attributes)
            // Unlike the help dialog, this prompt is a fixed 200sdp wide and wraps its height.
            params.width = resources.getDimension(R.dimen._200sdp).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Load the full screen ad that is shown after finished games
    private fun advertiseDisplay() {
        try {
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = this.resources.getString(R.string.admob_full_screen_live)
            mInterstitialAd!!.loadAd(AdRequest.Builder().build())
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Utils.LogUtils("AdsError", "=>Loaded")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // Code to be executed when an ad request fails.
                    Utils.LogUtils("AdsError", "=>$errorCode")
                    // A failed load or a closed ad triggers a new request, so a later game end can
                    // have a loaded ad.
                    mInterstitialAd?.loadAd(AdRequest.Builder().build())
                }

                override fun onAdOpened() {
                }

                override fun onAdLeftApplication() {
                }

                override fun onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    mInterstitialAd?.loadAd(AdRequest.Builder().build())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Method For Timer
    private fun callTimer() {
        try {
            stgettime = SharedPref.getValue(this, SharedPref.KEY_TIMER, "120")
            // Untimed mode hides the bar and heart and just counts seconds, starting one second
            // after setup.
            if (stgettime == "No Limit") {
                activeProgress.setVisibility(View.GONE)
                ivheart.setVisibility(View.GONE)
                try {
                    val timerTask: TimerTask = object : TimerTask() {
                        override fun run() {
                            time++
                        }
                    }
                    timer.scheduleAtFixedRate(timerTask, 1000, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // toInt() throws on a non-numeric setting, and the catch then leaves the question
                // with no countdown running.
                getTime = SharedPref.getValue(this, SharedPref.KEY_TIMER, "120")!!.toInt()
                activeProgress.progress = time
                // Ticks every second over getTime seconds.
                mCountDownTimer = object : CountDownTimer((getTime * 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // The isInitialized check avoids touching the lateinit result dialog
                        // before displayResult has created it. Once that dialog shows, the Timer
                        // and countdown stop.
                        if (this@SortItOutGameActivity::alertDialog.isInitialized && alertDialog.isShowing) {
                            timer.cancel()
                            timer.purge()
                            mCountDownTimer!!.cancel()
                        } else {
                            Log.v("Log_tag", "Tick of Progress$time$millisUntilFinished")
                            Log.e("TAG", "onTick: " + getTime)
                            time++
                            activeProgress.progress = (time * 100 / ((getTime * 1000) / 1000))
                            Log.e("TAG", "onTick progrss:  " + (time * 100 / ((getTime * 1000) / 1000)))
                            // This is whole seconds left, rounded down. Because ticks land
                            // slightly before each full second, reaching 0 is not certain.
                            // onFinish settles the question if no tick sees 0.
                            remainingTime = (millisUntilFinished / 1000).toInt()
                            // Time running out follows the same path as Done: score the boxes,
                            // then relaunch or show results based on this level's counter.
                            if (remainingTime == 0) {
                                checkResult()
                                when (level) {
                                    "1" -> {
                                        if (SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME11_COUNT,
                                                1
                                            ) < 10
                                        ) {
                                            SharedPref.setIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME11_COUNT,
                                                SharedPref.getIntValue(
                                                    applicationContext,
                                                    SharedPref.TOTAL_GAME11_COUNT,
                                                    1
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
                                    "2" -> {
                                        if (SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME12_COUNT,
                                                1
                                            ) < 10
                                        ) {
                                            SharedPref.setIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME12_COUNT,
                                                SharedPref.getIntValue(
                                                    applicationContext,
                                                    SharedPref.TOTAL_GAME12_COUNT,
                                                    1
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
                                        if (SharedPref.getIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME13_COUNT,
                                                1
                                            ) < 10
                                        ) {
                                            SharedPref.setIntValue(
                                                applicationContext,
                                                SharedPref.TOTAL_GAME13_COUNT,
                                                SharedPref.getIntValue(
                                                    applicationContext,
                                                    SharedPref.TOTAL_GAME13_COUNT,
                                                    1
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
                            } else if (remainingTime == 5) {
                                fadeInAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in_star)
                                ivheart.startAnimation(fadeInAnimation)
                            }
                            Log.e("TAG", "Time Remening: $remainingTime")
                        }
                    }

                    override fun onFinish() {
                        // Running onTick(0) guarantees the zero branch. When an earlier tick
                        // already reached 0, checkResult cancelled this countdown, so onFinish
                        // does not fire again.
                        onTick(0)
                        activeProgress.progress = 0
                    }
                }
                mCountDownTimer!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Check the dropped answer and update the right answer count
    private fun checkResult() {
        try {
            SharedPref.setIntValue(
                applicationContext,
                SharedPref.TOTAL_PLAY_COUNT,
                SharedPref.getIntValue(
                    applicationContext,
                    SharedPref.TOTAL_PLAY_COUNT,
                    0
                ) + 1
            )
            count_ads++
            Utils.totalTimeTaken.add(getTimeFormat(time))
            timer.cancel()
            timer.purge()
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
            // An empty box reads as 0 instead of failing toInt().
            resultnumber1 = if (tv_target_1.text.toString() == "") {
                0
            } else {
                tv_target_1.text.toString().toInt()
            }
            resultnumber2 = if (tv_target_2.text.toString() == "") {
                0
            } else {
                tv_target_2.text.toString().toInt()
            }
            resultnumber3 = if (tv_target_3.text.toString() == "") {
                0
            } else {
                tv_target_3.text.toString().toInt()
            }
            Log.e("TAG", "output1: $outputnumber1")
            Log.e("TAG", "output2: $outputnumber2")
            Log.e("TAG", "output3: $outputnumber3")
            Log.e("TAG", "tv_target_1" + tv_target_1.text.toString())
            Log.e("TAG", "tv_target_2" + tv_target_2.text.toString())
            Log.e("TAG", "tv_target_3" + tv_target_3.text.toString())
            // outputans is rebuilt from the first two boxes with the question's operator. Example
            // for +: boxes 3, 7, 10 give 3 + 7 = 10, which equals ans, so the answer counts as
            // right.
            when (numberOp) {
                1 -> outputans = resultnumber1 + resultnumber2
                2 -> outputans = resultnumber1 - resultnumber2
                3 -> outputans = resultnumber1 * resultnumber2
                // Two empty boxes give 0. Otherwise the larger value is divided by the smaller
                // with the same truncating Int division setnumber used.
                4 -> if (resultnumber1 == 0 && resultnumber2 == 0) {
                    outputans = 0
                } else {
                    if (resultnumber1 > resultnumber2) {
                        out_put_ans_divide = (resultnumber1 / resultnumber2).toDouble()
                        outputans = out_put_ans_divide.roundToLong().toInt()
                    } else {
                        out_put_ans_divide = (resultnumber2 / resultnumber1).toDouble()
                        outputans = out_put_ans_divide.roundToLong().toInt()
                    }
                }
                // Between them the nine conditions cover every ordering of three numbers, so this
                // case sets outputans to the third box, which is then compared with number3 held
                // in ans.
                5 -> if ((resultnumber1 > resultnumber2 && resultnumber2 > resultnumber3)
                    || (resultnumber1 < resultnumber2 && resultnumber2 < resultnumber3)
                    || (resultnumber1 > resultnumber2 && resultnumber2 < resultnumber3)
                    || (resultnumber1 < resultnumber2 && resultnumber2 > resultnumber3)
                    || (resultnumber1 == resultnumber2 && resultnumber2 == resultnumber3)
                    || (resultnumber1 == resultnumber2 && resultnumber2 < resultnumber3)
                    || (resultnumber1 == resultnumber2 && resultnumber2 > resultnumber3)
                    || (resultnumber1 > resultnumber2 && resultnumber2 == resultnumber3)
                    || (resultnumber1 < resultnumber2 && resultnumber2 == resultnumber3)
                ) {
                    outputans = resultnumber3
                }
                6 -> outputans = resultnumber1 % resultnumber2
            }
            // TOTAL_RIGHT carries across the ten relaunches and is reset only by Replay and Next
            // level in the result dialog.
            if (outputans == ans) {
                SharedPref.setIntValue(
                    applicationContext,
                    SharedPref.TOTAL_RIGHT,
                    SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) + 1
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Display Result i.e Dialogue Box
    private fun displayResult() {
        try {
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
            timer.cancel()
            timer.purge()
            Log.e("TAG", "time: " + Utils.totalTimeTaken)
            // calculateTime must run before totalTimeTakenGame is read, because the !! on it would
            // otherwise throw.
            calculateTime()
            val database =
                EducationGameDatabase(applicationContext)
            val reportData = ReportData()
            // The stored score is the right-answer count over 10, for example "7/10", alongside
            // the date, total time, level and game id "1".
            reportData.report_date = Utils.getCurrentDate()
            reportData.time_taken = totalTimeTakenGame!!
            if (helpTaken) {
                when (level) {
                    "1" -> {
                        SharedPref.setIntValue(
                            applicationContext,
                            SharedPref.TOTAL_GAME11_COMPLETE,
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
                            SharedPref.TOTAL_GAME12_COMPLETE,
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
                            SharedPref.TOTAL_GAME13_COMPLETE,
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
                            SharedPref.TOTAL_GAME11_COMPLETE,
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
                            SharedPref.TOTAL_GAME12_COMPLETE,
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
                            SharedPref.TOTAL_GAME13_COMPLETE,
                            1
                        ) // last level complete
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
            reportData.level = level
            reportData.game_id = "1"
            database.addReportData(reportData)
            val builder = AlertDialog.Builder(this@SortItOutGameActivity)
            val inflater: LayoutInflater = layoutInflater
            val dialogView: View = inflater.inflate(
                R.layout.dialog_result,
                null, false
            )
            builder.setView(dialogView)
            alertDialog = builder.create()
            val window: Window = alertDialog.window!!
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val parentLevel =
                dialogView.findViewById<ConstraintLayout>(R.id.parentLevel)
            val tvResult = dialogView.findViewById<RegularTextView>(R.id.tvResult)
            val tvResultAction1 = dialogView.findViewById<RegularTextView>(R.id.tvResultAction1)
            val tvResultAction2 = dialogView.findViewById<RegularTextView>(R.id.tvResultAction2)
            val tvResultAction3 = dialogView.findViewById<RegularTextView>(R.id.tvResultAction3)
            val tvTimer = dialogView.findViewById<RegularTextView>(R.id.tvTimer)
            val tvScore = dialogView.findViewById<RegularTextView>(R.id.tvScore)
            // Six or more right answers give the correct colour and an encouragement text, and
            // five or fewer give the wrong colour and message.
            val color =
                if (SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) > 5) {
                    R.color.correct_ans
                } else {
                    R.color.wrong_ans
                }
            val background = parentLevel.background
            // setColor exists only on GradientDrawable, so a background of another type keeps its
            // own colour.
            if (background is GradientDrawable) {
                background.setColor(
                    ContextCompat.getColor(
                        applicationContext,
                        color
                    )
                )
            }
            if (SharedPref.getIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0) > 5) {
                tvResult.text = Utils.getEncourageString(applicationContext)
            } else {
                tvResult.text = applicationContext.resources.getString(R.string.wrong_ans)
            }
            // Builds the text from every recorded solution line. The first line has no leading
            // blank line. Example: "Ans 1 : 3 + 7 = 10", then "\nAns 2 : ..." appended for the
            // next.
            for (i in 0 until Utils.rightAnswer.size) {
                if (i == 0) {
                    tvTimer.text = "Ans " + (i + 1) + " : " + Utils.rightAnswer.get(i) + "\n"
                } else {
                    tvTimer.text =
                        tvTimer.text.toString() + "\nAns " + (i + 1) + " : " + Utils.rightAnswer.get(i) + "\n"
                }
            }
            when (level) {
                "1" -> tvScore.text =
                    "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT,
                        0
                    ) + " out of 10\n(Time : $totalTimeTakenGame)"
                "2" -> tvScore.text =
                    "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT,
                        0
                    ) + " out of 10\n(Time : $totalTimeTakenGame)"
                "3" -> tvScore.text =
                    "Score : " + SharedPref.getIntValue(
                        applicationContext,
                        SharedPref.TOTAL_RIGHT,
                        0
                    ) + " out of 10\n(Time : $totalTimeTakenGame)"
            }
            // Replay clears the right-answer count, the answer list, the times and this level's
            // question counter, then relaunches the same level.
            tvResultAction1.setOnClickListener {
                Utils.playButtonSound(this@SortItOutGameActivity.applicationContext)
                alertDialog.dismiss()
                SharedPref.setIntValue(
                    this@SortItOutGameActivity.applicationContext,
                    SharedPref.TOTAL_RIGHT,
                    0
                )
                Utils.rightAnswer.clear()
                Utils.totalTimeTaken.clear()

                when (level) {
                    "1" -> SharedPref.setIntValue(
                        this@SortItOutGameActivity.applicationContext,
                        SharedPref.TOTAL_GAME11_COUNT,
                        1
                    )
                    "2" -> SharedPref.setIntValue(
                        this@SortItOutGameActivity.applicationContext,
                        SharedPref.TOTAL_GAME12_COUNT,
                        1
                    )
                    else -> SharedPref.setIntValue(
                        this@SortItOutGameActivity.applicationContext,
                        SharedPref.TOTAL_GAME13_COUNT,
                        1
                    )
                }
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }

            // Next level is hidden after level 3, since there is no level after it.
            when (level) {
                "1" -> tvResultAction3.visibility = View.VISIBLE
                "2" -> tvResultAction3.visibility = View.VISIBLE
                "3" -> tvResultAction3.visibility = View.GONE
                else -> tvResultAction3.visibility = View.VISIBLE
            }

            tvResultAction3.setOnClickListener {
                Utils.playButtonSound(applicationContext)
                alertDialog.dismiss()
                // As from the menu, the score, the answers and the times are cleared and the next
                // level's counter starts at 1.
                SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_RIGHT, 0)
                Utils.rightAnswer.clear()
                Utils.totalTimeTaken.clear()
                // Level 1 leads to "2" and level 2 to "3", and the target level's question counter
                // is reset to 1 before launch.
                val intent = Intent(this, SortItOutGameActivity::class.java)
                when (level) {
                    "1" -> {
                        intent.putExtra("level", "2")
                        SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_GAME12_COUNT, 1)
                    }
                    "2" -> {
                        intent.putExtra("level", "3")
                        SharedPref.setIntValue(applicationContext, SharedPref.TOTAL_GAME13_COUNT, 1)
                    }
                }
                startActivity(intent)
                finish()
            }

            // Menu sets managePressBack so that onBackPressed takes its plain super path instead
            // of the game's back handling.
            tvResultAction2.setOnClickListener {
                if (stgettime != "No Limit") {
                    mCountDownTimer!!.cancel()
                }
                Utils.playButtonSound(applicationContext)
                alertDialog.dismiss()
                Utils.managePressBack = true
                onBackPressed()
            }

            if (alertDialog.window != null) {
                alertDialog.window!!.attributes.windowAnimations =
                    R.style.SlidingDialogAnimation
            }
            alertDialog.setCancelable(false)
            alertDialog.show()
            val params = WindowManager.LayoutParams()
            params.copyFrom(alertDialog.window!!.attributes)
            params.width = applicationContext.resources.getDimension(R.dimen._300sdp).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            alertDialog.window!!.attributes = params
            // The ad check waits two seconds so the result dialog is visible first. Example:
            // starting from 0, ten checkResult calls and this increment reach 11, which is not a
            // multiple of 5, so no ad is shown then.
            Handler(Looper.getMainLooper()).postDelayed({
                count_ads++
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

    //Calculate Total Time taken
    private fun calculateTime() {
        var seconds = 0L
        Utils.totalTimeTaken.forEach {
            val split = it.split(":")
            seconds += (split[0].toInt() * 3600) + (split[1].toInt() * 60) + split[2].toInt()
        }
        val hours = seconds / 3600 // every hour has 3600 seconds
        seconds %= 3600
        val minutes = seconds / 60 // every minute has 60 seconds
        seconds %= 60
        totalTimeTakenGame = (format(hours)
                + ":" + format(minutes) +
                ":" + format(seconds))
    }

    private fun format(value: Long): String {
        // Pads values below 10 with a leading zero. Larger values print as they are.
        return "" + if (value < 10) "0$value" else value
    }

    //get Time Format StopWatch
    private fun getTimeFormat(time: Int): String {
        try {
            val hours = time / 3600
            val minutes = time % 3600 / 60
            val seconds = time % 60
            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "Time: 00:00:00"
    }

    /**
     * The Menu button sets managePressBack, so that back runs the normal handling once and the
     * flag is cleared. Any other back goes to Utils.gameBackPress. In both cases the countdown is
     * cancelled in timed mode.
     */
    override fun onBackPressed() {
        if (Utils.managePressBack) {
            Utils.managePressBack = false
            super.onBackPressed()
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
        } else {
            if (stgettime != "No Limit") {
                mCountDownTimer!!.cancel()
            }
            Utils.gameBackPress(this@SortItOutGameActivity)
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown exists only in timed mode. The Timer is stopped in either case so its
        // thread does not outlive the activity, and an open help video's player is released.
        if (stgettime != "No Limit") {
            mCountDownTimer?.cancel()
        }
        helpPlayer?.release()
        timer.purge()
        timer.cancel()
    }

    //Starts dragging an option when it is touched
    private inner class ChoiceTouchListener : View.OnTouchListener {
        /**
         * Only a press starts a drag. The tile view is passed as local state so the drop handler
         * knows which tile was moved, and the ClipData is empty because it carries nothing.
         * Returning true consumes the press.
         */
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            return if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                val data = ClipData.newPlainText("", "")
                val shadowBuilder = View.DragShadowBuilder(view)
                view.startDrag(data, shadowBuilder, view, 0)
                true
            } else {
                false
            }
        }
    }

    //Drop handling for the 3 drop boxes tv_target_1, tv_target_2, tv_target_3
    inner class ChoiceDragListener : View.OnDragListener {
        val activity = this@SortItOutGameActivity

        /**
         * Only drops are handled. Returning true for every event, including the drag start, is
         * what makes Android keep sending this view the later events such as the drop.
         */
        override fun onDrag(v: View, event: DragEvent): Boolean {
            when (event.action) {
                DragEvent.ACTION_DROP -> {
                    val view = event.localState as View
                    val dropTarget = v as TextView
                    val dropped = view as TextView
                    // Only an empty box accepts a tile. A drop on a filled box changes nothing,
                    // and the tile stays visible.
                    if (dropTarget.text.toString() == "") {
                        view.visibility = View.INVISIBLE
                        dropTarget.text = dropped.text.toString()
                        dropTarget.typeface = Typeface.DEFAULT_BOLD
                        // A box's tag records the id of the tile it holds. If it still records
                        // one, that earlier tile is shown again before the new one is stored.
                        val tag = dropTarget.tag
                        if (tag != null && tag != "") {
                            val tagId = tag as Int
                            val previousHolder = findViewById<View>(tagId)
                            previousHolder.visibility = View.VISIBLE
                        }
                        // Storing the dropped tile's id lets the tap handlers below make that tile
                        // visible again when the box is cleared.
                        dropTarget.tag = dropped.id
                        Log.e("TAG", "Dropped Text: " + dropped.text.toString())
                        Log.e("TAG", "Dropped tag: " + dropped.tag.toString())
                        // The "option" tags set in init identify which tile was dropped, and its
                        // number is copied to the matching outputnumber field.
                        if (dropped.tag.toString() == "option1") {
                            outputnumber1 = dropped.text.toString().toInt()
                        } else if (dropped.tag.toString() == "option2") {
                            outputnumber2 = dropped.text.toString().toInt()
                        } else if (dropped.tag.toString() == "option3") {
                            outputnumber3 = dropped.text.toString().toInt()
                        }
                        // tapping a filled box gives its number back to the options
                        tv_target_1.setOnClickListener {
                            val targetTag = tv_target_1.tag
                            if (targetTag != null && targetTag != "") {
                                findViewById<View>(targetTag as Int).visibility = View.VISIBLE
                            }
                            tv_target_1.text = ""
                            tv_target_1.tag = ""
                        }
                        tv_target_2.setOnClickListener {
                            val targetTag = tv_target_2.tag
                            if (targetTag != null && targetTag != "") {
                                findViewById<View>(targetTag as Int).visibility = View.VISIBLE
                            }
                            tv_target_2.text = ""
                            tv_target_2.tag = ""
                        }
                        tv_target_3.setOnClickListener {
                            val targetTag = tv_target_3.tag
                            if (targetTag != null && targetTag != "") {
                                findViewById<View>(targetTag as Int).visibility = View.VISIBLE
                            }
                            tv_target_3.text = ""
                            tv_target_3.tag = ""
                        }
                    }
                }
            }
            return true
        }
    }
}
