/*
 * Turns plain clicks into double-click callbacks: a click arriving under 300 milliseconds after
 * the last recorded one fires onDoubleClick.
 */
package com.solvebex.MathManEvenOdd.utility

import android.view.View

abstract class DoubleClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val clickTime = System.currentTimeMillis()
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            onDoubleClick(v)
            // Reset so a third quick click starts a new pair rather than firing again.
            lastClickTime = 0
        } else {
            lastClickTime = clickTime
        }
    }

    abstract fun onDoubleClick(v: View?)

    companion object {
        private const val DOUBLE_CLICK_TIME_DELTA: Long = 300 //milliseconds
    }
}
