/*
 * A mutable property reference to an EvenOddGameActivity's alertDialog. Reading goes through the
 * bound receiver, and writing casts the value to AlertDialog before assigning it.
 */
package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class EvenOddGameActivityCallTimerAlertDialog(owner: EvenOddGameActivity) :
    MutablePropertyReference0Impl(owner, EvenOddGameActivity::class.java, "alertDialog", "getAlertDialog()Landroidx/appcompat/app/AlertDialog;", 0) {
    override fun set(value: Any?) {
        (receiver as EvenOddGameActivity).alertDialog =
            value as AlertDialog
    }

    override fun get(): Any? {
        return (receiver as EvenOddGameActivity).alertDialog
    }
}
