/*
 * A mutable property reference bound to an EvenOddBasicGameActivity that exposes its
 * alertDialogHelp field. get returns the field, and set stores a value cast to AlertDialog.
 */
package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class EvenOddBasicGameActivityOnClickAlertDialogHelp(owner: EvenOddBasicGameActivity) :
    MutablePropertyReference0Impl(owner, EvenOddBasicGameActivity::class.java, "alertDialogHelp", "getAlertDialogHelp()Landroidx/appcompat/app/AlertDialog;", 0) {
    override fun set(value: Any?) {
        (receiver as EvenOddBasicGameActivity).alertDialogHelp =
            value as AlertDialog
    }

    override fun get(): Any? {
        return (receiver as EvenOddBasicGameActivity).alertDialogHelp
    }
}
