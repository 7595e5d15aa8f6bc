/*
 * An animator listener whose end callback only calls the adapter's default, so it adds nothing
 * when an animation finishes.
 */
package com.solvebex.MathManEvenOdd.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class EvenOddBasicGameActivityClickAnimationListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
    }
}
