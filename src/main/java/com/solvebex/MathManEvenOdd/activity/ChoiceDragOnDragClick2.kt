/*
 * Handles a click on the second target slot. The first of options 1, 2, 3 whose text equals the
 * slot's text is shown again, with option 3 as the fallback when none match. The slot's text and
 * tag are then blanked and its background is set back to c11. No shared flag is read or changed
 * here.
 */
package com.solvebex.MathManEvenOdd.activity

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.solvebex.MathManEvenOdd.R

class ChoiceDragOnDragClick2(private val listener: SortItOutGameActivity.ChoiceDragListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.apply {
            if (findViewById<TextView>(R.id.tv_option_1).text == findViewById<TextView>(R.id.tv_target_2).text) {
                findViewById<TextView>(R.id.tv_option_1).visibility = View.VISIBLE
            } else if (findViewById<TextView>(R.id.tv_option_2).text == findViewById<TextView>(R.id.tv_target_2).text) {
                findViewById<TextView>(R.id.tv_option_2).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_option_3).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_target_2).text = ""
            findViewById<TextView>(R.id.tv_target_2).tag = ""

            findViewById<TextView>(R.id.tv_target_2).background =
                ContextCompat.getDrawable(applicationContext, R.drawable.c11)
        }
    }
}
