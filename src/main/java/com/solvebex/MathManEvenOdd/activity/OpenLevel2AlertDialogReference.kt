/*
 * A mutable property reference bound to one MenuActivity that reads and writes its alertDialog
 * through the receiver. Its set method casts the value to AlertDialog, so a non-dialog value
 * throws.
 */
package com.solvebex.MathManEvenOdd.activity

import android.app.AlertDialog

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class OpenLevel2AlertDialogReference (activity : MenuActivity) : MutablePropertyReference0Impl(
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
