/*
 * Maps animation progress t to 1 − e^(−t/amplitude)·cos(frequency·t), a damped wave around 1 that
 * starts at 0 when t is 0.
 */
package com.solvebex.MathManEvenOdd.utility

import android.view.animation.Interpolator

class MyBounceInterpolator(private val mAmplitude: Double, private val mFrequency: Double) :
    Interpolator {
    override fun getInterpolation(time: Float): Float {
        return (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1).toFloat()
    }


}
