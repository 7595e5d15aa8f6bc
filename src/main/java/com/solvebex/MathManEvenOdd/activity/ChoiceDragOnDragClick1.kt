/*
 * Handles a click on the first target slot by returning its value to the option list: it finds the
 * option TextView whose text equals the slot's text, shows it again, then empties the slot. The
 * choice also reads and sets the activity's check_drop_box flag, so which option is shown can
 * depend on earlier clicks. Views are looked up through the listener's activity on every click.
 */
package com.solvebex.MathManEvenOdd.activity

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.solvebex.MathManEvenOdd.R

class ChoiceDragOnDragClick1(private val listener: SortItOutGameActivity.ChoiceDragListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.apply {
            // Options are tested in order 1, 2, 3, and the first whose text equals the slot's text
            // wins. When none match, the last branch runs. Example: options "6","6","8" and slot
            // "6": with the flag false, option 1 is shown and the flag is set. With the flag
            // already true, the option 2 check below matches and option 2 is shown instead.
            if (findViewById<TextView>(R.id.tv_option_1).text == findViewById<TextView>(R.id.tv_target_1).text) {
                if (!check_drop_box) {
                    findViewById<TextView>(R.id.tv_option_1).visibility = View.VISIBLE
                    check_drop_box = true
                } else {
                    if (check_drop_box) {
                        if (findViewById<TextView>(R.id.tv_option_2).text == findViewById<TextView>(R.id.tv_target_1).text) {
                            findViewById<TextView>(R.id.tv_option_2).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_option_1).visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_option_3).visibility = View.VISIBLE
                    }
                }
            } else if (findViewById<TextView>(R.id.tv_option_2).text == findViewById<TextView>(R.id.tv_target_1).text) {
                if (!check_drop_box) {
                    findViewById<TextView>(R.id.tv_option_2).visibility = View.VISIBLE
                    check_drop_box = true
                } else {
                    if (check_drop_box) {
                        if (findViewById<TextView>(R.id.tv_option_2).text == findViewById<TextView>(R.id.tv_target_1).text) {
                            findViewById<TextView>(R.id.tv_option_2).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_option_3).visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_option_3).visibility = View.VISIBLE
                    }
                }
            } else {
                // Reached when neither option 1 nor option 2 matches. With the flag already true
                // and option 3 not matching either (slot "5", options "4","7","9"), option 1 is
                // shown.
                if (!check_drop_box) {
                    findViewById<TextView>(R.id.tv_option_3).visibility = View.VISIBLE
                    check_drop_box = true
                } else {
                    if (check_drop_box) {
                        if (findViewById<TextView>(R.id.tv_option_3).text == findViewById<TextView>(R.id.tv_target_1).text) {
                            findViewById<TextView>(R.id.tv_option_3).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_option_1).visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_option_1).visibility = View.VISIBLE
                    }
                }
            }
            // The reset runs after every branch, so the slot is emptied even when no option
            // matched.
            findViewById<TextView>(R.id.tv_target_1).text =""
            findViewById<TextView>(R.id.tv_target_1).tag = ""

            findViewById<TextView>(R.id.tv_target_1).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.c11)
        }
    }
}
