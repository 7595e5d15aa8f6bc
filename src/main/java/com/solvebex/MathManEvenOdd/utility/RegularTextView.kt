/*
 * A TextView that, from whichever of its three constructors runs, sets its typeface to the font in
 * the app's jester.ttf asset.
 */
package com.solvebex.MathManEvenOdd.utility

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class RegularTextView : AppCompatTextView {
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
        // The font is loaded anew for every instance, and nothing caches the Typeface.
        val tf = Typeface.createFromAsset(context.assets, "jester.ttf")
        typeface = tf
    }
}
