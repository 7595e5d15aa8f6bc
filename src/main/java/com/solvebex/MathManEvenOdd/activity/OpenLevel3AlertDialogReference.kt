/*
 * The same kind of bound reference to MenuActivity.alertDialog as the level 2 class. Its get
 * method returns the receiver's dialog, and its set method assigns the dialog after casting the
 * value to AlertDialog.
 */
package com.solvebex.MathManEvenOdd.activity

import android.app.AlertDialog

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class OpenLevel3AlertDialogReference (activity : MenuActivity) : MutablePropertyReference0Impl(
    activity,
    MenuActivity::class.java,
    "alertDialog",
    "getAlertDialog()Landroid/app/AlertDialog;",
    0
) {
    override fun get(): Any? {
        return (receiver as MenuActivity).alertDialog
    }

    override fun set(value: Any?) {
        (receiver as MenuActivity).alertDialog = value as AlertDialog
    }
}
