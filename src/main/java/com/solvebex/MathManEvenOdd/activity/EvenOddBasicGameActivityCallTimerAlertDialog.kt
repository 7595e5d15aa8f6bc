/*
 * A mutable property reference bound to an EvenOddBasicGameActivity. get reads that activity's
 * alertDialog, and set writes it after casting the incoming value to AlertDialog.
 */
package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class EvenOddBasicGameActivityCallTimerAlertDialog(owner: EvenOddBasicGameActivity) :
    MutablePropertyReference0Impl(owner, EvenOddBasicGameActivity::class.java, "alertDialog", "getAlertDialog()Landroidx/appcompat/app/AlertDialog;", 0) {
    override fun set(value: Any?) {
        (receiver as EvenOddBasicGameActivity).alertDialog =
            value as AlertDialog
    }

    override fun get(): Any? {
        return (receiver as EvenOddBasicGameActivity).alertDialog
    }
}
