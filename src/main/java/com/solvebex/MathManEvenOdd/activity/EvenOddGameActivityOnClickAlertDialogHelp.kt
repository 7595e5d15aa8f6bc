/*
 * A mutable property reference to an EvenOddGameActivity's alertDialogHelp field. get reads it
 * from the bound activity, and set assigns the value cast to AlertDialog.
 */
package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class EvenOddGameActivityOnClickAlertDialogHelp(owner: EvenOddGameActivity) :
    MutablePropertyReference0Impl(owner, EvenOddGameActivity::class.java, "alertDialogHelp", "getAlertDialogHelp()Landroidx/appcompat/app/AlertDialog;", 0) {
    override fun set(value: Any?) {
        (receiver as EvenOddGameActivity).alertDialogHelp =
            value as AlertDialog
    }

    override fun get(): Any? {
        return (receiver as EvenOddGameActivity).alertDialogHelp
    }
}
