package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.app.AlertDialog

import kotlin.reflect.KMutableProperty0

// Bound reference to the activity's alertDialogHelp property
fun SortItOutGameActivity.alertDialogHelpReference(): KMutableProperty0<AlertDialog> =
    this::alertDialogHelp
