/*
 * Shared game helpers kept as process-wide state in a companion object: random numbers, a random
 * praise string, the current date, click and correct-answer sounds, a leave-game confirmation
 * dialog and text-to-speech. Both sounds play only while the MANAGE_VOLUME preference reads "t".
 * gameBackPress pairs with the two back-press flags. It raises managePressBackDialog so only one
 * dialog opens at a time. Yes sets managePressBack before calling the activity's onBackPressed, so
 * a back handler reading that flag sees true. textToSpeech replaces the single tts engine on every
 * call.
 */
package com.solvebex.MathManEvenOdd.utility

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.solvebex.MathManEvenOdd.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random

class Utils {

    companion object{

        /**
         * True while the leave dialog is up; only the dialog's Yes and No buttons set it back to
         * false.
         */
        var managePressBackDialog = false

        /**
         * Set to true by Yes just before onBackPressed is called, and to false by No.
         */
        var managePressBack = false

        var rightAnswer = arrayListOf<String>()

        var tResult = 0

        var totalTimeTaken = arrayListOf<String>()

        /**
         * Assigned on the first textToSpeech call; textToSpeech checks isInitialized before
         * shutting down the previous engine.
         */
        lateinit var tts: TextToSpeech


        var mp = MediaPlayer()

        /**
         * Kept apart from mp so the correct-answer sound and a click can play together without one
         * replacing the other's reference.
         */
        var mp2 = MediaPlayer()



          /**
           * Every message goes out at error level, with the first argument as the tag, e.g.
           * "MaxNum:10".
           */
          fun LogUtils( first_msg : String,second_msg : String ) {
            Log.e(first_msg, second_msg)
        }

        fun getRandomNumber(maxNum: Int, minNum: Int): Int {
            // With (10, 1), range is 9 and nextInt(10) yields 0..9, so adding 1 gives 1..10.
            val range = (maxNum - minNum)
            LogUtils("MaxNum:"+maxNum, "MinNum:"+minNum)


            // Result lies in [minNum, maxNum], both ends included. Example: (10, 1) gives 1..10.
            // maxNum must not be less than minNum, or nextInt throws on a negative range.
            return Random.nextInt(range + 1) + minNum
        }

        fun getEncourageString(context: Context): String {
            try {
                val list: ArrayList<String> = ArrayList()
                val getStringArray = context.resources.getStringArray(R.array.correct_ans)
                list.addAll(getStringArray)
                // An empty correct_ans array makes nextInt(0) throw, which the catch turns into
                // "Amazing!".
                return list[java.util.Random().nextInt(list.size)]
            } catch (e: Exception) {
                e.printStackTrace()
                return "Amazing!"
            }
        }


        fun getCurrentDate(): String {
            try {

                val c = Calendar.getInstance()
                println("Current time => " + c.time)
                // Day, month and two-digit year, each zero-padded and joined by dots; the method
                // returns an empty string if formatting throws.
                val df = SimpleDateFormat("dd.MM.yy", Locale.getDefault())
                val formattedDate = df.format(c.time)
                return formattedDate
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }


        fun playButtonSound(context: Context) {
            try {
                // The default "t" means sound plays when nothing is stored; any other stored value
                // mutes it.
                if (SharedPref.getValue(context, SharedPref.MANAGE_VOLUME, "t") == "t") {
                    // Each call replaces mp with a new player. The completion listener releases
                    // the player that finished, so a quick second tap does not cut the newer one.
                    mp = MediaPlayer.create(context, R.raw.button_click)
                    mp.start()
                    mp.setOnCompletionListener { it.release() }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun correctAnsSound(context: Context) {
            try {

                if (SharedPref.getValue(context, SharedPref.MANAGE_VOLUME, "t") == "t") {
                    mp2 = MediaPlayer.create(context, R.raw.welldone)
                    mp2.start()
                    mp2.setOnCompletionListener { it.release() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun gameBackPress(activity: Activity){
            // A second back press while the dialog is showing does nothing.
            if (!managePressBackDialog) {
                managePressBackDialog = true
                try {

                    val builder = AlertDialog.Builder(activity)
                    val inflater: LayoutInflater = activity.layoutInflater
                    val dialogView: View = inflater.inflate(R.layout.dialog_leavealert, null, false)
                    builder.setView(dialogView)
                    val alertDialog: AlertDialog = builder.create()
                    // The transparent window background leaves only the inflated layout's own
                    // drawing visible.
                    alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                    val tvMessage = dialogView.findViewById<RegularTextView>(R.id.tvMessage)
                    val tvYes = dialogView.findViewById<RegularTextView>(R.id.tvYes)
                    val tvNo = dialogView.findViewById<RegularTextView>(R.id.tvNo)


                    tvMessage.text = activity.resources.getString(R.string.leave_game_alert)

                    tvYes.setOnClickListener {
                        managePressBackDialog = false
                        // The flag is set before onBackPressed runs, so the activity's back
                        // handling sees the confirmed choice and leaves instead of reopening the
                        // dialog.
                        managePressBack = true
                        playButtonSound(activity)
                        alertDialog.dismiss()
                        activity.onBackPressed()
                    }

                    tvNo.setOnClickListener {
                        managePressBackDialog = false
                        managePressBack = false
                        playButtonSound(activity)
                        alertDialog.dismiss()
                    }

                    if (alertDialog.window != null)
                        alertDialog.window!!.attributes!!.windowAnimations =
                            R.style.SlidingDialogAnimation

                    // A non-cancelable dialog ignores outside taps and the back key, so the guard
                    // flag is reset only through Yes or No.
                    alertDialog.setCancelable(false)
                    alertDialog.show()

                    // The size is applied after show(): width comes from the _200sdp dimension and
                    // height wraps its content.
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(alertDialog.window!!.attributes)
                    lp.width = activity.resources.getDimension(R.dimen._200sdp).toInt()
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    alertDialog.window!!.attributes = lp
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }


        }


        fun textToSpeech(text: String, thisActivity: Activity) {
            try {

                // Speech is queued inside the init callback because the engine cannot speak until
                // initialization succeeds. The previous engine is shut down first, so its speech
                // stops and its pending callback never acts on the new engine.
                if (::tts.isInitialized) tts.shutdown()
                tts = TextToSpeech(thisActivity,TextToSpeech.OnInitListener { status ->
                    if (status == TextToSpeech.SUCCESS) {
                        // US English is requested whatever the device locale. If its data is
                        // missing or unsupported, the result is only logged and nothing is spoken.
                        val result = tts.setLanguage(Locale.US)

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            LogUtils("error", "This Language is not supported")
                        } else {
                            LogUtils("error", "Success")
                            // API 21 and above use the four-argument speak with a null utterance
                            // id; older versions use the three-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
                            } else {
                                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null)
                            }
                        }
                    } else {
                        // A failed init is only logged, so the call stays silent.
                        LogUtils("error", "Initilization Failed!")
                    }
                })


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }


    }


 }
