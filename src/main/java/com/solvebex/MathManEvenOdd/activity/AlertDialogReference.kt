package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.app.AlertDialog

import kotlin.reflect.KMutableProperty0

// Bound reference to the activity's alertDialog property
fun SortItOutGameActivity.alertDialogReference(): KMutableProperty0<AlertDialog> = this::alertDialog
