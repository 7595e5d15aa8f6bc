/*
 * A radio button whose typeface is loaded from the jester.ttf asset. Every constructor calls init
 * after the superclass constructor, so the font applies whichever way the view is created.
 */
package com.solvebex.MathManEvenOdd.utility

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

class TimerCheckView : AppCompatRadioButton {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Loaded anew for each view instance.
        val tf = Typeface.createFromAsset(context.assets, "jester.ttf")
        typeface = tf
    }
}
